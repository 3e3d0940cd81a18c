// Stand-in for the xLog library's DefaultJsonFormatter, written from this project's callers.
package com.elvishew.xlog.formatter.message.json;

public class DefaultJsonFormatter implements JsonFormatter {
}
