package com.calbetra.itracklacrosse.domain.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Game tokens on this device: purchased, left and used, all 0 until the server reports a purchase.
 * A real game needs a token left; finishing it spends one.
 */
public class TokenStorage {
    private static final String TOKENS = "Tokens";
    private static final String PURCHASED = "Purchased";
    private static final String LEFT = "Left";
    private static final String USED = "Used";
    private SharedPreferences sharedpreferences;

    public TokenStorage(Context context) {
        sharedpreferences = context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE);
    }

    /**
     * Tokens left.
     */
    public String getToken() {
        return Integer.toString(sharedpreferences.getInt(LEFT, 0));
    }

    public void useToken() {
        sharedpreferences.edit()
                .putInt(LEFT, sharedpreferences.getInt(LEFT, 0) - 1)
                .putInt(USED, sharedpreferences.getInt(USED, 0) + 1)
                .apply();
    }

    /**
     * Adds the number of tokens the server confirmed as bought.
     */
    public void addCurrentToken(String tokens) {
        int add = Integer.parseInt(tokens);
        sharedpreferences.edit()
                .putInt(PURCHASED, sharedpreferences.getInt(PURCHASED, 0) + add)
                .putInt(LEFT, sharedpreferences.getInt(LEFT, 0) + add)
                .apply();
    }

    /**
     * {purchased, left, used}.
     */
    public String[] getAllTokens() {
        return new String[]{Integer.toString(sharedpreferences.getInt(PURCHASED, 0)),
                Integer.toString(sharedpreferences.getInt(LEFT, 0)),
                Integer.toString(sharedpreferences.getInt(USED, 0))};
    }
}
