/*
 * Checks the response status and then hands the data to a DataParser.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;

import com.hikvision.res.Text;

final class GeneralResultParser<T> extends DefaultResultParser<T> {

    @NonNull
    private final DataParser<T> mDataParser;

    private GeneralResultParser(@NonNull DataParser<T> dataParser) {
        this.mDataParser = dataParser;
    }

    @Override
    @NonNull
    public T parse(@NonNull ResponseResult result) throws ContractException {
        ResponseCode code = result.getCode();
        if (!result.isSuccess() || !code.isOk()) {
            Text message = result.getMessage();
            throw ContractException.builder()
                    .code(code)
                    .message(message)
                    .build();
        }
        return mDataParser.parse(result.getData());
    }

    @NonNull
    public static <T> GeneralResultParser<T> of(@NonNull DataParser<T> dataParser) {
        return new GeneralResultParser<>(dataParser);
    }

}
