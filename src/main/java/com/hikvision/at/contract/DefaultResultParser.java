/*
 * Base for composite parsers that accepts every result by default and chains with other parsers.
 * compose puts the given parser first and this one second, while andThen puts this one first. Each
 * chain parses with the first link that supports the result and throws
 * UnsupportedOperationException when none does.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;

import com.hikvision.util.Objects;

abstract class DefaultResultParser<T> implements CompositeResultParser<T> {

    @Override
    public boolean support(@NonNull ResponseResult result) {
        return true;
    }

    /**
     * Example: for a parser P, P.compose(B) asks B first and asks P only if B declines, while
     * P.andThen(A) asks P first.
     */
    @Override
    @NonNull
    public CompositeResultParser<T> compose(@NonNull ResultParser<T> before) {
        Objects.requireNonNull(before);
        return new DefaultResultParser<T>() {
            @Override
            public boolean support(@NonNull ResponseResult result) {
                // Contracts.composite is called on every call, so a plain parser is wrapped afresh
                // each time.
                return Contracts.composite(before)
                        .support(result) || DefaultResultParser.this.support(result);
            }

            @Override
            @NonNull
            public T parse(@NonNull ResponseResult result) throws ContractException {
                CompositeResultParser<? extends T> compositeBefore;
                if ((compositeBefore = Contracts.composite(before)).support(result))
                    return compositeBefore.parse(result);
                else if (DefaultResultParser.this.support(result))
                    return DefaultResultParser.this.parse(result);
                throw new UnsupportedOperationException("Cannot parse the response result:" + result);
            }
        };
    }

    @Override
    @NonNull
    public CompositeResultParser<T> andThen(@NonNull ResultParser<T> after) {
        Objects.requireNonNull(after);
        return new DefaultResultParser<T>() {
            @Override
            public boolean support(@NonNull ResponseResult result) {
                return DefaultResultParser.this.support(result)
                        || Contracts.composite(after).support(result);
            }

            @Override
            @NonNull
            public T parse(@NonNull ResponseResult result) throws ContractException {
                // This class's support returns true unless a subclass overrides it, so a plain
                // subclass here always parses the result itself and after is never consulted.
                if (DefaultResultParser.this.support(result))
                    return DefaultResultParser.this.parse(result);
                CompositeResultParser<T> compositeAfter;
                if ((compositeAfter = Contracts.composite(after)).support(result))
                    return compositeAfter.parse(result);
                throw new UnsupportedOperationException("Cannot parse the response result:" + result);
            }
        };
    }

}
