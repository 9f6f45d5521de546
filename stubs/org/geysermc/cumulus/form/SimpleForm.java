// Stand-in for Cumulus's SimpleForm: a form of buttons; the client answers with the clicked button's position.
package org.geysermc.cumulus.form;

import com.google.gson.JsonElement;

import org.geysermc.cumulus.form.util.FormBuilder;
import org.geysermc.cumulus.response.SimpleFormResponse;
import org.geysermc.cumulus.util.FormImage;

public final class SimpleForm {

    private SimpleForm() {}

    public static Builder builder() { return new Builder(); }

    public static final class Builder extends FormBuilder<Builder, SimpleFormResponse> {

        private Builder() { super("simple"); }

        public Builder content(String content) { return show("content: " + content); }

        public Builder button(String text) { return show("button: " + text); }

        public Builder button(String text, FormImage.Type type, String image) {
            return show("button: " + text + " [" + type + " " + image + "]");
        }

        /**
         * Any button number is accepted here, even outside the buttons, unlike Cumulus, which
         * treats such an answer as invalid.
         */
        @Override protected SimpleFormResponse read(JsonElement data) {
            return data.getAsJsonPrimitive().isNumber() ? new SimpleFormResponse(data.getAsInt()) : null;
        }
    }
}
