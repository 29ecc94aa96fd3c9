/*
 * Pairs each registered EditText with an optional clear ImageButton and keeps each button's
 * visibility, and an optional submit view's enabled state, in step with the text. Callers get an
 * instance, call addEditText once per field in order, and then call initClearEditText or
 * setButtonOnEditTextChange to attach listeners. Fields added after that get no listeners. Both
 * wiring methods use two SparseArrays keyed through INDEXS, so slot i holds the i-th field and its
 * button, and the touch listener and text watcher read those slots back. setLock makes edits hide
 * the buttons instead, and the static helpers show or hide the soft keyboard.
 */
package com.norlarex.mdm.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

public class EditText_U {

    private EditText_U() {
    }

    /**
     * Each call builds a separate object with empty arrays, unlike getInstance, which resets and
     * returns one shared object.
     */
    public static EditText_U newInstance() {
        EditText_U editTextU = new EditText_U();
        editTextU.editTexts = new SparseArray<EditText>();
        editTextU.imageButtons = new SparseArray<ImageButton>();
        return editTextU;
    }

    private SparseArray<EditText> editTexts;
    private SparseArray<ImageButton> imageButtons;
    /**
     * Maps registration order to SparseArray keys; each entry equals its position, so key i
     * belongs to the i-th field added.
     */
    private int[] INDEXS = new int[]{
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7
    };
    private int index;

    /**
     * Stores the pair under the next key; a null button means that field has no clear button.
     * Growth example: with 8 keys and index 7, the check 8 < 9 is true, so the array is rebuilt as
     * keys 0 to 15 and the identity mapping is kept.
     */
    public void addEditText(EditText editText, ImageButton imageButton) {
        if (INDEXS.length < index + 2) {
            INDEXS = new int[INDEXS.length << 1];
            for (int i = 0; i < INDEXS.length; i++) {
                INDEXS[i] = i;
            }
        }
        editTexts.put(INDEXS[index], editText);
        imageButtons.put(INDEXS[index], imageButton);
        index++;
    }

    /**
     * Gives each button a click that empties its field and hides the button, then attaches a
     * watcher per field and one shared touch listener. Only the first field's button starts
     * visible, and only if that field already has text; every other button starts hidden.
     */
    public void initClearEditText() {
        SparseArray<EditText> editTexts = this.editTexts;
        SparseArray<ImageButton> imageButtons = this.imageButtons;
        int editTextsNum = editTexts.size();
        MOnTouchListener mOnTouchListener = new MOnTouchListener();
        for (int i = 0; i < editTextsNum; i++) {
            EditText editText = editTexts.get(INDEXS[i]);
            ImageButton imageButton = imageButtons.get(INDEXS[i]);
            if (imageButton != null) {
                // The field travels in the tag so the shared click code can find which EditText to
                // clear.
                imageButton.setTag(editText);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((EditText) v.getTag()).setText(null);
                        v.setVisibility(View.GONE);
                    }
                });

                if (i == 0 && editText != null && editText.getText().length() > 0) {
                    imageButton.setVisibility(View.VISIBLE);
                } else if (imageButton.getVisibility() != View.GONE) {
                    imageButton.setVisibility(View.GONE);
                }
            }

            if (editText != null) {
                MTextWatcher mTextWatcher = new MTextWatcher();
                // The watcher keeps its slot so afterTextChanged looks up its own button.
                mTextWatcher.index = i;
                editText.addTextChangedListener(mTextWatcher);
                editText.setOnTouchListener(mOnTouchListener);
            }
        }
    }

    /**
     * Does the same wiring as initClearEditText, but every watcher also holds view. The view
     * starts disabled and is enabled only while all fields are non-empty. Button visibility is
     * left unchanged until the first touch or edit.
     */
    public void setButtonOnEditTextChange(View view) {
        view.setEnabled(false);
        SparseArray<EditText> editTexts = this.editTexts;
        SparseArray<ImageButton> imageButtons = this.imageButtons;

        int editTextsNum = editTexts.size();
        MOnTouchListener mOnTouchListener = new MOnTouchListener();
        for (int i = 0; i < editTextsNum; i++) {
            EditText editText = editTexts.get(INDEXS[i]);
            ImageButton imageButton = imageButtons.get(INDEXS[i]);

            if (imageButton != null) {
                imageButton.setTag(editText);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((EditText) v.getTag()).setText(null);
                        v.setVisibility(View.GONE);
                    }
                });
            }

            if (editText != null) {
                MTextWatcher mTextWatcher = new MTextWatcher();
                mTextWatcher.index = i;
                mTextWatcher.view = view;
                editText.addTextChangedListener(mTextWatcher);
                editText.setOnTouchListener(mOnTouchListener);
            }
        }
    }

    /**
     * Holder class: the shared object is created when getInstance first touches it, through the
     * JVM's lazy class initialization.
     */
    private static class MInstance {
        private static final EditText_U EDITTEXT = new EditText_U();
    }

    /**
     * Each call resets index and both arrays of the single shared object, so earlier registrations
     * are dropped; the lock flag keeps its previous value.
     */
    public static EditText_U getInstance() {
        EditText_U editTextU = MInstance.EDITTEXT;
        editTextU.index = 0;
        editTextU.editTexts = new SparseArray<EditText>();
        editTextU.imageButtons = new SparseArray<ImageButton>();
        return editTextU;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void showSoftKeyBoardOnEditText(final View view) {
        // Focus and the keyboard are requested 150 ms later on a Handler bound to the calling
        // thread's Looper, so the caller must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                view.requestFocusFromTouch();
                InputMethodManager inputManager = (InputMethodManager) view
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED asks the input method to show even though the user did not
                // explicitly request it.
                inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 150);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void hiddenSoftKeyBoard(Context context) {
        // With a context that is not an Activity, nothing is hidden.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides through the activity's window, as a toggle would show a keyboard that is hidden.
        if (context instanceof Activity) {
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void hiddenSoftKeyBoard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view that is not attached has no window token, so the hide call is skipped.
        if (view.getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shared by all fields. When the finger lifts, it shows the button of the touched field only
     * if that field has text, and hides every other button. After a touch, at most one clear
     * button is visible.
     */
    private class MOnTouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int editTextsNum = editTexts.size();

                for (int i = 0; i < editTextsNum; i++) {
                    EditText editText = editTexts.get(INDEXS[i]);
                    if (editText == v && editText.getText().length() > 0) {
                        ImageButton mImageButton = imageButtons.get(INDEXS[i]);
                        if (mImageButton != null && mImageButton.getVisibility() != View.VISIBLE) {
                            mImageButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ImageButton mImageButton = imageButtons.get(INDEXS[i]);
                        if (mImageButton != null && mImageButton.getVisibility() != View.GONE) {
                            mImageButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Returning false lets the EditText still handle the touch, so focus and cursor
            // placement go ahead.
            return false;
        }
    }

    private class MTextWatcher implements TextWatcher {
        private int index;
        private View view;

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * Shows its own button when the text is non-empty and some registered field has focus, and
         * hides it when the text is empty. It then enables view only if every field has text.
         * Example: with two fields, typing into the first while the second is empty disables view,
         * and filling the second enables it. While locked, the button is hidden and view is left
         * unchanged.
         */
        public void afterTextChanged(Editable s) {
            int editTextsNum = editTexts.size();
            ImageButton mImageButton = imageButtons.get(INDEXS[index]);
            if (!lock) {
                if (mImageButton != null) {
                    if (s.length() > 0) {
                        for (int i = 0; i < editTextsNum; i++) {
                            EditText editText = editTexts.get(INDEXS[i]);
                            if (editText.hasFocus()) {
                                if (mImageButton.getVisibility() != View.VISIBLE) {
                                    mImageButton.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                        }
                    } else if (mImageButton.getVisibility() != View.GONE) {
                        mImageButton.setVisibility(View.GONE);
                    }
                }

                // Stops at the first empty field, so a single empty field is enough to disable
                // view.
                for (int i = 0; i < editTextsNum; i++) {
                    EditText editText = editTexts.get(INDEXS[i]);
                    if (editText.getText().length() == 0) {
                        if (view != null) {
                            view.setEnabled(false);
                        }
                        return;
                    }
                }
                if (view != null) {
                    view.setEnabled(true);
                }
            } else if (mImageButton != null) {
                if (mImageButton.getVisibility() != View.GONE) {
                    mImageButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * When true, every text change hides that field's button and skips the view update.
     */
    private boolean lock;

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
