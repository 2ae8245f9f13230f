/*
 * Input filter that passes only digit text and refuses a lone 0 typed into an empty field. Any
 * rejected edit is replaced by an empty string, which drops it.
 */
package com.garbenor.calrador.salesman.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FristNotInputFilter implements InputFilter {

    /**
     * The star also matches an empty string, but empty input is returned before matching.
     */
    Pattern mPattern = Pattern.compile("([0-9])*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String destText = dest.toString().trim();
        String sourceText = source.toString().trim();

        // Whitespace-only input is dropped; surrounding spaces are trimmed from what is kept.
        if(TextUtils.isEmpty(sourceText)) return "";

        //只允许输入数字
        Matcher matcher=mPattern.matcher(sourceText);
        if(!matcher.matches()){
            return "";
        }

        String result="";
        if (destText.length() == 0) {//首位过滤0
            if (sourceText.equals("0")) {
                return "";
            }
            result += sourceText;
        } else {
            result += sourceText;
        }
        return result;
    }
}
