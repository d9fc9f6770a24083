package com.weldeno.login;

public enum LoginType {
    /**
     * 常规登录
     */
    NORMAL,

    /**普通注册
     *
     */
    REGISTER,

    /**手机登录
     *
     */
    PHONE,
    /**
     * 自动登录
     */
    AUTO,

    /**
     * 短信验证码
     */
    SMS;

    /**
     * 解析字符串表示的类型
     *
     * @param name 包含「枚举」变量名的字符串
     * @return 对应于参数「name」的「枚举」变量（类型为「LoginType」）
     */
    public static LoginType parse(String name) {
        // Exact, case-sensitive name; an unknown name throws IllegalArgumentException, and null
        // throws NullPointerException.
        return Enum.valueOf(LoginType.class, name);
    }

    /**
     * 枚举「LoginType」所有变量构成的数组
     * @return 具有多个「枚举」变量的数组
     */
    public static LoginType[] getAll() {
        // Each caller gets its own array.
        return values().clone();
    }
}
