/*
 * Reuses the transaction result screen with a failure heading.
 */
package com.di.battlegame;

public class TransactionFailActivity extends TansactionSuccessActivity {
    {
        outcome = "Transaction failed";
    }
}
