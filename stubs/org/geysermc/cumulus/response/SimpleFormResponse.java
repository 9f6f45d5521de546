// Stand-in for Cumulus's SimpleFormResponse: the position of the button the player clicked.
package org.geysermc.cumulus.response;

public final class SimpleFormResponse {

    private final int clicked;

    public SimpleFormResponse(int clicked) { this.clicked = clicked; }

    public int clickedButtonId() { return clicked; }
}
