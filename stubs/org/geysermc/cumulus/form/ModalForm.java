// Stand-in for Cumulus's ModalForm: a question with two buttons; the client answers true for the first.
package org.geysermc.cumulus.form;

import com.google.gson.JsonElement;

import org.geysermc.cumulus.form.util.FormBuilder;
import org.geysermc.cumulus.response.ModalFormResponse;

public final class ModalForm {

    private ModalForm() {}

    public static Builder builder() { return new Builder(); }

    public static final class Builder extends FormBuilder<Builder, ModalFormResponse> {

        private Builder() { super("modal"); }

        public Builder content(String content) { return show("content: " + content); }

        public Builder button1(String text) { return show("button1: " + text); }

        public Builder button2(String text) { return show("button2: " + text); }

        @Override protected ModalFormResponse read(JsonElement data) {
            return data.getAsJsonPrimitive().isBoolean() ? new ModalFormResponse(data.getAsBoolean()) : null;
        }
    }
}
