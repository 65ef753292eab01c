/*
 * A final class with no fields or methods; nothing can extend it.
 */
package com.google.zxing.client.android.history;

public final class HistoryManager {
}
