package com.hikvision.at.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Predicate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 适用于 {@linkplain JSONObject JSON} 的工具类. 该工具类中的静态方法是不安全的. 也就是说, 这些方法可能抛出一些非检查异常.
 * */
public final class JSONs {

    /**
     * Throwing here also blocks creation through reflection, so the class only ever serves its
     * static methods.
     */
    private JSONs() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * 将 {@linkplain Long} 类型的值封装为 {@linkplain Optional 可选型} 并返回. 若 JSON 对象中不包含 {@code key}, 则返回 {@linkplain Optionals#absent() 缺席型}.
     * @param json 指定的 JSON 对象
     * @param key 指定的 KEY
     * @return {@linkplain Optional}(Long)
     * */
    @NonNull
    public static Optional<Long> optLong(@NonNull final JSONObject json, @Nullable final String key) {
        // Absent when the key is missing or maps to JSON null. A value fastjson cannot convert to
        // Long throws instead of giving absent.
        return Optionals.optional(json.getLong(key));
    }

    /**
     * 返回 {@linkplain JSONObject#getInteger(String) Integer} 的 int 值, 若值不存在则抛出异常.
     * @param json 指定的 JSON 对象
     * @param key 指定的 KEY
     * @return int
     * */
    public static int getIntValue(@NonNull final JSONObject json, @Nullable final String key) {
        // Fails when the key is missing or maps to JSON null, so callers never get a default 0.
        return Objects.requireNonNull(json.getInteger(key)).intValue();
    }

    /**
     * 将 {@linkplain JSONObject#getInteger(String)} 代理的结果封装为可选型并返回.
     * @param json 指定的 JSON 对象
     * @param key 指定的 KEY
     * @return {@linkplain Optional}(Integer)
     * */
    @NonNull
    public static Optional<Integer> optInteger(@NonNull final JSONObject json, @Nullable final String key) {
        return Optionals.optional(json.getInteger(key));
    }

    /**
     * 返回 {@link JSONObject#getBoolean(String)} 的 boolean 值, 若值不存在则抛出异常.
     * @param json 指定的 JSON 对象
     * @param key 指定的 KEY
     * @return boolean
     * */
    public static boolean getBooleanValue(@NonNull final JSONObject json, @Nullable final String key) {
        return Objects.requireNonNull(json.getBoolean(key)).booleanValue();
    }

    /**
     * 代理 {@linkplain JSONObject#getDouble(String) key => Double}, 若值不存在则抛出异常.
     * @param json 指定的 JSON 对象
     * @param key 指定的 KEY
     * */
    @NonNull
    public static double getDoubleValue(@NonNull final JSONObject json, @Nullable final String key) {
        return Objects.requireNonNull(json.getDouble(key)).doubleValue();
    }

    /**
     * 代理 {@linkplain JSONObject#getDouble(String) key => Double}.
     * @param json 指定的 JSON 对象
     * @param key 指定的 KEY
     * */
    @NonNull
    public static Optional<Double> optDouble(@NonNull final JSONObject json, @Nullable final String key) {
        return Optionals.optional(json.getDouble(key));
    }

    /**
     * 代理 {@linkplain JSONObject#getLong(String) JSONObject.getLong(String) JSONObject => Long}.
     * */
    @NonNull
    public static long getLongValue(@NonNull final JSONObject json, @Nullable final String key) {
        return Objects.requireNonNull(json.getLong(key)).longValue();
    }

    /**
     * 代理 {@linkplain JSONObject#getString(String)}.
     * */
    @NonNull
    public static String getString(@NonNull final JSONObject json, @Nullable final String key) {
        return Objects.requireNonNull(json.getString(key));
    }

    /**
     * 代理 {@linkplain JSONObject#getString(String)}, 并且将结果封装为可选型.
     * */
    @NonNull
    public static Optional<String> optString(@NonNull final JSONObject json, @Nullable final String key) {
        return Optionals.optional(json.getString(key));
    }

    /**
     * 代理 {@linkplain JSONObject#getBigDecimal(String) JSONObject => BigDecimal}.
     * */
    @NonNull
    public static BigDecimal getBigDecimal(@NonNull final JSONObject json, @Nullable final String key) {
        return Objects.requireNonNull(json.getBigDecimal(key));
    }

    /**
     * 代理 {@linkplain JSONObject#getBigDecimal(String) JSONObject => BigDecimal} 并且将结果封装为可选型.
     * */
    @NonNull
    public static Optional<BigDecimal> optBigDecimal(@NonNull final JSONObject json, @Nullable final String key) {
        return Optionals.optional(json.getBigDecimal(key));
    }

    /**
     * 代理 {@linkplain JSONObject#getJSONObject(String) JSONObject.getJSONObject(String)}.
     * */
    @NonNull
    public static JSONObject getJSONObject(@NonNull final JSONObject json, @Nullable final String key) {
        return Objects.requireNonNull(json.getJSONObject(key));
    }

    /**
     * 代理 {@linkplain JSONObject#getJSONArray(String) JSONObject.getJSONArray(String)}.
     * */
    @NonNull
    public static JSONArray getJSONArray(@NonNull final JSONObject json, @Nullable final String key) {
        return Objects.requireNonNull(json.getJSONArray(key));
    }

    /**
     * Absent when the key is missing or maps to JSON null.
     */
    @NonNull
    public static Optional<JSONObject> optJSONObject(@NonNull final JSONObject json, @Nullable final String key) {
        return Optionals.optional(json.getJSONObject(key));
    }

    @NonNull
    public static Optional<JSONArray> optJSONArray(@NonNull final JSONObject json, @Nullable final String key) {
        return Optionals.optional(json.getJSONArray(key));
    }

    /**
     * 返回 {@linkplain Optional 可选型}, 表示可能返回一个 {@linkplain JSONObject JSON 对象}, 也可能返回 {@linkplain Optionals#absent() 缺席型}
     * */
    @NonNull
    public static Optional<JSONObject> optJSONObject(@NonNull final JSONArray json, final int index) {
        // Only a null element gives absent. An index outside the array throws instead.
        return Optionals.optional(json.getJSONObject(index));
    }

    /**
     * Null elements are added as they are, and order follows the collection's iteration order. The
     * array is sized up front to the collection size.
     */
    @NonNull
    public static JSONArray jsonArrayOfNumbers(@NonNull final Collection<? extends Number> values) {
        Objects.requireNonNull(values, "numbers");
        final int size = values.size();
        final JSONArray array = new JSONArray(size);
        for (final Number number : values) {
            array.add(number);
        }
        return array;
    }

    /**
     * 将指定的 {@code string values} 转换为一个 {@link JSONArray}. 将返回一个转换过后的新的 {@link JSONArray}
     * */
    @NonNull
    public static JSONArray jsonArrayOfStrings(@NonNull final Collection<String> values) {
        Objects.requireNonNull(values, "strings");
        final int count = values.size();
        final JSONArray records = new JSONArray(count);
        for (final String value : values) {
            records.add(value);
        }
        return records;
    }

    /**
     * 将一个集合 {@link Collection} 转换为 {@link JSONArray}.
     * */
    @NonNull
    public static <E> JSONArray jsonArrayOf(@NonNull final Collection<E> values, @NonNull final Function<? super E, ?> by) {
        Objects.requireNonNull(values, "collection");
        Objects.requireNonNull(by, "function");
        final int count = values.size();
        final JSONArray array = new JSONArray(count);
        for (final E value : values) {
            // A null element never reaches `by`. It becomes a null entry, so the array keeps one
            // entry per element and the same order.
            final Object json = Optionals.optional(value).map(by).orNull();
            array.add(json);
        }
        return array;
    }

    /**
     * 创建一个 {@link CompositeFunction}, 此 Function 支持将一个字符串转换为一个 {@link JSONObject}.
     * @return JSONObject, 此结果可能为 {@code null}
     * */
    @NonNull
    public static CompositeFunction<String, JSONObject> toParseJSONObjectFromString() {
        return new DefaultFunction<String, JSONObject>() {
            @Override
            @Nullable
            public JSONObject apply(@Nullable final String value) {
                // Null input gives null instead of reaching the parser. Malformed text still makes
                // fastjson throw.
                return value == null ? null : JSONObject.parseObject(value);
            }
        };
    }

    /**
     * 创建一个 {@link CompositeFunction}, 此 Function 将支持将一个 {@link JSONArray} 转换为 {@link List} 集合.
     * @param caster 用于解析 {@link JSONArray} 中每一个元素的 {@link Function 处理函数}. 若元素不是 {@link JSONObject} 或者 {@code caster} 的执行结果为 {@code null},
     *               则对应放入集合中的值为 {@code null} 值.
     * */
    @Deprecated
    @NonNull
    public static <E> CompositeFunction<JSONArray, List<E>> toParseTypedListFromArray(@NonNull final Function<? super JSONObject, ? extends E> caster) {
        // Only forwards to toAsTypedList, so both behave the same.
        return toAsTypedList(caster);
    }

    /**
     * 创建一个 {@link CompositeFunction}, 此 Function 将支持将一个 {@link JSONArray} 转换为 {@link List} 集合.
     * @param caster 用于解析 {@link JSONArray} 中每一个元素的 {@link Function 处理函数}. 若元素不是 {@link JSONObject} 或者 {@code caster} 的执行结果为 {@code null},
     *               则对应放入集合中的值为 {@code null} 值.
     * */
    @NonNull
    public static <E> CompositeFunction<JSONArray, List<E>> toAsTypedList(@NonNull final Function<? super JSONObject, ? extends E> caster) {
        return new DefaultFunction<JSONArray, List<E>>() {
            @Override
            @Nullable
            public List<E> apply(@Nullable final JSONArray value) {
                final List<E> result;
                if (value == null) {
                    result = null;
                } else {
                    final int size = value.size();
                    result = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        // A null element becomes a null entry instead of being skipped, so list
                        // index i always matches array index i.
                        final E temp = JSONs.optJSONObject(value, i).map(caster).orNull();
                        result.add(temp);
                    }
                }
                return result;
            }
        };
    }

    /**
     * 创建一个 {@link CompositeFunction}, 此 Function 将支持将一个 {@link JSONArray} 转换为 {@link List} 集合.
     * */
    @NonNull
    public static CompositeFunction<JSONArray, List<String>> toAsStringList() {
        return new DefaultFunction<JSONArray, List<String>>() {
            @Override
            @Nullable
            public List<String> apply(@Nullable final JSONArray value) {
                final List<String> result;
                if (value == null) {
                    result = null;
                } else {
                    final int size = value.size();
                    result = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        // Non-string elements come back as their string form. Null elements stay
                        // null, so the sizes still match.
                        result.add(value.getString(i));
                    }
                }
                return result;
            }
        };
    }

    @NonNull
    public static Predicate<JSONObject> ifContainsKey(@Nullable final String key) {
        return new Predicate<JSONObject>() {
            @Override
            public boolean test(@Nullable final JSONObject value) {
                // containsKey is true even when the key maps to JSON null. Passing this test does
                // not mean a get on that key returns non-null.
                return value != null && value.containsKey(key);
            }
        };
    }

    @NonNull
    public static CompositeFunction<JSONObject, Integer> toGetInteger(@Nullable final String key) {
        return new DefaultFunction<JSONObject, Integer>() {
            @Override
            @Nullable
            protected Integer applyValue(@NonNull final JSONObject value) {
                // Null when the key is missing, so chained steps must accept null.
                return value.getInteger(key);
            }
        };
    }

    /**
     * 创建一个复合型 {@link CompositeFunction}, {@linkplain CompositeFunction#apply(Object) apply(JSONArray)} 方法的返回值为 {@code JSONArray} 中的第 {@code index} 个元素对应的 {@link JSONObject}
     * */
    @NonNull
    public static CompositeFunction<JSONArray, JSONObject> toGetJSONObject(final int index) {
        return new DefaultFunction<JSONArray, JSONObject>() {
            @Override
            @Nullable
            protected JSONObject applyValue(@NonNull final JSONArray value) {
                // An index at or past the end gives null instead of throwing: index 3 on a
                // 3-element array gives null. A negative index still reaches getJSONObject and
                // throws.
                return index < value.size() ? value.getJSONObject(index) : null;
            }
        };
    }

    /**
     * 创建一个复合型 {@link CompositeFunction}, {@linkplain CompositeFunction#apply(Object) apply(JSONArray)} 方法的返回值为 {@code JSONArray} 中的第 {@code index} 个元素对应的 {@link String}
     * */
    @NonNull
    public static CompositeFunction<JSONArray, String> toGetString(final int index) {
        return new DefaultFunction<JSONArray, String>() {
            @Override
            @Nullable
            protected String applyValue(@NonNull final JSONArray value) {
                // There is no bound check here, unlike toGetJSONObject, so an index past the end
                // throws.
                return value.getString(index);
            }
        };
    }
}
