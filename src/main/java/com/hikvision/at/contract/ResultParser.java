package com.hikvision.at.contract;

import android.support.annotation.NonNull;

/**
 * For {@link ResponseResult} to type T parsing.
 *
 * @param <T> the type.
 * @see ResponseResult
 */
public interface ResultParser<T> {

  /**
   * Parsing result to be type T.
   *
   * @param result the response result.
   * @throws ContractException if the result can't be parsed.
   */
  @NonNull
  T parse(@NonNull ResponseResult result) throws ContractException;

}
