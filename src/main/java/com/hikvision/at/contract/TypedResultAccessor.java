package com.hikvision.at.contract;

import android.support.annotation.NonNull;

import com.hikvision.at.http.HttpResponse;
import com.hikvision.util.Logger;
import com.hikvision.util.Objects;
import com.hikvision.util.accessor.Accession;
import com.hikvision.util.accessor.Accessor;

/**
 * A special {@link Accessor}.
 * <p>
 * Reads the string http response, parses it into a {@link ResponseResult} and hands it to a
 * {@link ResultParser} to get the typed result. Any {@link ContractException} or runtime
 * exception is logged and passed to the callback.
 *
 * @param <T> Typed result.
 * @see ResponseResult
 * @see ResultParser
 */
final class TypedResultAccessor<T> implements Accessor<T> {

  private static final @NonNull String TAG = TypedResultAccessor.class.getSimpleName();

  private static final boolean DEBUG = Configuration.debug();

  private final @NonNull Accessor<HttpResponse<String>> mResponseAccessor;

  private final @NonNull ResultParser<T> mParser;

  private TypedResultAccessor(@NonNull Accessor<HttpResponse<String>> responseAccessor, @NonNull ResultParser<T> parser) {
    mResponseAccessor = responseAccessor;
    mParser = parser;
  }

  @Override
  public @NonNull Accession access(@NonNull final Accessor.Callback<T> callback) {
    return mResponseAccessor.access(new Accessor.Callback<HttpResponse<String>>() {
      @Override
      public void onResult(@NonNull HttpResponse<String> value) {
        final @NonNull T typedResult;
        // RuntimeException is caught as well, so a malformed body or a failing parser reaches the
        // callback's onException instead of escaping the response callback.
        try {
          // http response type is string
          String jsonResultString = value.getResult();

          if (DEBUG) {
            Logger.d(TAG, "Response content:" + jsonResultString);
          }

          ResponseResult result = ResponseResult.parse(jsonResultString);

          // Guards against a parser that returns null despite its contract; the resulting
          // exception is handled like any parse failure.
          typedResult = Objects.requireNonNull(mParser.parse(result));
        }
        catch (ContractException | RuntimeException exception) {
          // Goes through this callback's own onException so the failure is logged before being
          // forwarded; the return keeps onResult from being called.
          onException(exception);

          return;
        }

        // Kept outside the try so exceptions thrown by the caller's callback are not reported back
        // to it as parse failures.
        callback.onResult(typedResult);
      }

      @Override
      public void onException(@NonNull Exception exception) {
        Logger.w(TAG, exception);

        callback.onException(exception);
      }

    });
  }

  static @NonNull <T> TypedResultAccessor<T> of(@NonNull Accessor<HttpResponse<String>> responseAccessor, @NonNull ResultParser<T> parser) {
    return new TypedResultAccessor<T>(responseAccessor, parser);
  }

}
