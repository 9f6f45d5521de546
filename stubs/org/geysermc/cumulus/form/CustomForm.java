// Stand-in for Cumulus's CustomForm: a form of fields; the client answers with a list, one answer a field it can change.
package org.geysermc.cumulus.form;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.geysermc.cumulus.form.util.FormBuilder;
import org.geysermc.cumulus.response.CustomFormResponse;

public final class CustomForm {

    private CustomForm() {}

    public static Builder builder() { return new Builder(); }

    public static final class Builder extends FormBuilder<Builder, CustomFormResponse> {

        /** How each field the player can change reads its answer; null when the answer is not of its type. */
        private final List<Function<JsonPrimitive, Object>> fields = new ArrayList<>();

        private Builder() { super("custom"); }

        private Builder field(String line, Function<JsonPrimitive, Object> answer) {
            fields.add(answer);
            return show(line);
        }

        public Builder input(String label, String placeholder) {
            return field("input: " + label + " [" + placeholder + "]", a -> a.isString() ? a.getAsString() : null);
        }

        public Builder toggle(String label, boolean on) {
            return field("toggle: " + label + (on ? " [on]" : " [off]"), a -> a.isBoolean() ? a.getAsBoolean() : null);
        }

        /** The answer is the chosen option's position. */
        public Builder dropdown(String label, List<String> options) {
            return field("dropdown: " + label + " " + options, a -> a.isNumber() ? a.getAsInt() : null);
        }

        public Builder slider(String label, float min, float max, float step) {
            return field("slider: " + label + " " + min + ".." + max + " step " + step,
                a -> a.isNumber() ? a.getAsFloat() : null);
        }

        public Builder label(String text) { return show("label: " + text); }

        @Override protected CustomFormResponse read(JsonElement data) {
            JsonArray answers = data.getAsJsonArray();
            if (answers.size() != fields.size()) return null;
            List<Object> values = new ArrayList<>();
            for (int i = 0; i < answers.size(); i++) {
                Object value = fields.get(i).apply(answers.get(i).getAsJsonPrimitive());
                if (value == null) return null;
                values.add(value);
            }
            return new CustomFormResponse(values);
        }
    }
}
