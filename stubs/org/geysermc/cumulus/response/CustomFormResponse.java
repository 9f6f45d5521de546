// Stand-in for Cumulus's CustomFormResponse: the answers of the fields the player can change, read in order.
package org.geysermc.cumulus.response;

import java.util.Iterator;
import java.util.List;

public final class CustomFormResponse {

    private final Iterator<Object> answers;

    public CustomFormResponse(List<Object> answers) { this.answers = answers.iterator(); }

    public boolean hasNext() { return answers.hasNext(); }

    public Object next() { return answers.next(); }
}
