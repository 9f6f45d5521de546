// Stand-in for Cumulus's form builder: what the client shows, and its answer read from the client's response data.
package org.geysermc.cumulus.form.util;

import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public abstract class FormBuilder<B extends FormBuilder<B, R>, R> {

    /** The form as the client shows it, a line for each part. */
    private final StringBuilder shown;
    private Runnable closedOrInvalid = () -> {};
    private Consumer<R> valid = response -> {};

    protected FormBuilder(String kind) { shown = new StringBuilder(kind + " form"); }

    /** Adds a line to what the client shows. */
    @SuppressWarnings("unchecked")
    protected B show(String line) {
        shown.append("\n  ").append(line);
        return (B) this;
    }

    public B title(String title) { return show("title: " + title); }

    @SuppressWarnings("unchecked")
    public B closedOrInvalidResultHandler(Runnable handler) {
        closedOrInvalid = handler;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B validResultHandler(Consumer<R> handler) {
        valid = handler;
        return (B) this;
    }

    /** The response in the client's data; null or an exception when the data does not fit the form. */
    protected abstract R read(JsonElement data);

    /** Host: the client answers with its response data, or closes the form when data is null. */
    public void answer(String data) {
        R response;
        try { response = data == null ? null : read(JsonParser.parseString(data)); }
        catch (RuntimeException unfit) { response = null; }
        if (response == null) closedOrInvalid.run();
        else valid.accept(response);
    }

    @Override public String toString() { return shown.toString(); }
}
