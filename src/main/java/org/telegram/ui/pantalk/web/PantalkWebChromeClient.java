/*
 * Adds nothing, so web pages get WebChromeClient's default handling.
 */
package org.telegram.ui.pantalk.web;

import android.webkit.WebChromeClient;

public class PantalkWebChromeClient extends WebChromeClient {
}
