// Stand-in for AndroidX core internal ValueBox: only the members that app.dispatch2.SuggestionResult2 calls.
package app.misc;

import android.net.Uri;
import android.os.Bundle;

import app.content.ContentBuilder;

public class ValueBox implements ContentBuilder {
    public Object value;

    public ValueBox(Object value, int kind) {
        this.value = value;
    }

    @Override
    public void setLinkUri(Uri uri) {
    }

    @Override
    public void setExtras(Bundle extras) {
    }

    @Override
    public Object build() {
        return null;
    }
}
