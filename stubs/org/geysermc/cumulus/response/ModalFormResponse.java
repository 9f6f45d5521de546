// Stand-in for Cumulus's ModalFormResponse: whether the player clicked the first of the two buttons.
package org.geysermc.cumulus.response;

public final class ModalFormResponse {

    private final boolean first;

    public ModalFormResponse(boolean first) { this.first = first; }

    public boolean clickedFirst() { return first; }
}
