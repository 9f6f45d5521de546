// Stand-in for Floodgate's FloodgatePlayer: the profile a Bedrock client gives when it joins.
package org.geysermc.floodgate.api.player;

/**
 * A final class holding plain strings, unlike Floodgate's interface, whose getDeviceOs and
 * getInputMode return enums.
 */
public final class FloodgatePlayer {

    private final String username;
    private final String deviceOs;
    private final String inputMode;
    private final String version;
    private final String languageCode;
    private final String xuid;

    public FloodgatePlayer(String username, String deviceOs, String inputMode, String version,
            String languageCode, String xuid) {
        this.username = username;
        this.deviceOs = deviceOs;
        this.inputMode = inputMode;
        this.version = version;
        this.languageCode = languageCode;
        this.xuid = xuid;
    }

    public String getUsername() { return username; }

    public String getDeviceOs() { return deviceOs; }

    public String getInputMode() { return inputMode; }

    public String getVersion() { return version; }

    public String getLanguageCode() { return languageCode; }

    public String getXuid() { return xuid; }
}
