/*
 * Turns a raw scan result into a parsed result through ZXing's ResultParser, then wraps it in a
 * text handler together with the calling activity and the raw result.
 */
package com.syrorio.au.twodimensioncode;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/** A factory method to build the appropriate result handler for the given {@link Result}. */
public final class ResultHandlerFactory {

  /**
   * Private, so the class is never instantiated and only the static method is used.
   */
  private ResultHandlerFactory() {
  }

  public static ResultHandler makeResultHandler(
      CaptureActivity activity, Result rawResult) {
    ParsedResult result = parseResult(rawResult);
    ParsedResultType type = result.getType();
    // Every result type is shown as text.
    switch (type) {
      // The switch has only a default branch, so every parsed type is shown through
      // TextResultHandler. Adding a case here would send that type to a different handler.
      default:
        return new TextResultHandler(activity, result, rawResult);
    }
  }

  private static ParsedResult parseResult(Result rawResult) {
    return ResultParser.parseResult(rawResult);
  }

}
