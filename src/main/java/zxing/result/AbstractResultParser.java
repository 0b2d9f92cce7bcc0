/*
 * Declares an empty abstract ZXing ResultParser subclass, so concrete subclasses must still
 * implement parse.
 */
package zxing.result;

import com.google.zxing.client.result.ResultParser;

public abstract class AbstractResultParser extends ResultParser {}
