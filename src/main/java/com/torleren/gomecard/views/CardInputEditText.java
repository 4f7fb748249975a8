/*
 * An EditText for card numbers that regroups the digits into blocks of four separated by single
 * spaces after each edit, then puts the cursor back in a sensible place. The watcher removes every
 * space, rebuilds the grouped text and writes it back while detached from the field, so its own
 * setText does not run it again. getTextWithoutSpace returns the digits without the separators.
 */
package com.torleren.gomecard.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class CardInputEditText extends EditText {

    public CardInputEditText(Context ctx) {
        // Delegates to the two-argument constructor, so the watcher is attached on this path as
        // well.
        this(ctx, null);
    }

    public CardInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher field initializer has already run once super returns, so the watcher passed
        // here is not null.
        addTextChangedListener(watcher);

    }

    public CardInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(watcher);
    }

    public String getTextWithoutSpace() {
        return super.getText().toString().replace(" ", "");
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s == null) return;

            // True when the edit ended before the last character, meaning the user typed or
            // deleted inside the text.
            boolean isMiddle = (start + count) < s.length();
            // At the end of the text, reformatting is only needed when the length is a multiple of
            // 5: typing a fifth digit into "1234" gives "12345", which becomes "1234 5".
            boolean isNeedSpace = !isMiddle && s.length() > 0 && s.length() % 5 == 0;
            if (!isMiddle && !isNeedSpace) return;

            String str = s.toString();
            str = str.replace(" ", "");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < str.length(); i += 4) {
                if (i % 4 == 0 && i > 0) stringBuilder.append(" ");
                if (i + 4 <= str.length())
                    stringBuilder.append(str.substring(i, i + 4));
                else
                    stringBuilder.append(str.substring(i, str.length()));
            }
            // Detached before setText so the rewrite does not call onTextChanged again; it is
            // attached again at the end of this method.
            CardInputEditText.this.removeTextChangedListener(this);
            CardInputEditText.this.setText(stringBuilder);
            // Edits at the end and multi-character inserts such as a paste put the cursor after
            // the last character.
            if (!isMiddle || count > 1) {
                CardInputEditText.this.setSelection(stringBuilder.length());
            } else {
                if (isMiddle) {
                    if (count == 0) {
                        // A deletion that leaves the cursor on a separator slot (index 5, 10, ...)
                        // moves it back one place, but never below 0.
                        if (start % 5 == 0) {
                            setSelection((start - 1) > 0 ? (start - 1) : 0);
                        } else
                            setSelection(start > stringBuilder.length() ? stringBuilder.length() : start);
                    } else {
                        // An insert that ends on a separator slot moves the cursor past the space,
                        // but never past the end of the text.
                        if ((start + count) % 5 == 0) {
                            setSelection((start + count + 1) < stringBuilder.length() ? (start + count + 1) : stringBuilder.length());
                        } else
                            setSelection(start + count);
                    }
                }
            }

            CardInputEditText.this.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };


}
