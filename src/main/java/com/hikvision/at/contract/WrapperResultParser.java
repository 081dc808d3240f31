/*
 * Adapts any ResultParser into a DefaultResultParser. parse always forwards to the wrapped parser.
 * support asks the wrapped parser only when it is a CompositeResultParser, and otherwise uses the
 * DefaultResultParser rule.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;

final class WrapperResultParser<T> extends DefaultResultParser<T> {

  private final @NonNull ResultParser<T> mParser;

  WrapperResultParser(@NonNull ResultParser<T> parser) {
    mParser = parser;
  }

  @Override
  public boolean support(@NonNull final ResponseResult result) {
    final boolean support;

    if (mParser instanceof CompositeResultParser<?>) {
      CompositeResultParser<T> compositeResultParser = (CompositeResultParser<T>) mParser;

      support = compositeResultParser.support(result);
    }
    else {
      support = super.support(result);
    }

    return support;
  }

  @Override
  public @NonNull T parse(@NonNull ResponseResult result) throws ContractException {
    return mParser.parse(result);
  }

}
