// Stand-in for the xLog library's JsonFormatter, written from this project's callers.
package com.elvishew.xlog.formatter.message.json;

/**
 * Formats a JSON text for logging.
 */
public interface JsonFormatter {
}
