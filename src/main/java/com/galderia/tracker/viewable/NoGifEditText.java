package com.galderia.tracker.viewable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.galderia.tracker.R;

public class NoGifEditText extends TextInputEditText {

    public NoGifEditText(Context context) {
        super(context);
    }

    public NoGifEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoGifEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The action is not checked, so clearFocus runs on both the press and the release of back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public InputConnection onCreateInputConnection(@NonNull EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Without this declaration keyboards would not offer image content to this field, and the
        // callback below would not be reached.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/*"});

        final InputConnectionCompat.OnCommitContentListener callback =
                (inputContentInfo, flags, opts) -> {
                    Toast.makeText(getContext(), R.string.cannot_insert_image, Toast.LENGTH_LONG).show();
                    // Returning true marks the content as consumed, so nothing reaches the text.
                    return true;
                };

        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }
}
