/*
 * Checks whether a string is a UUID in one of three spellings: 32 hex digits, the hyphenated
 * 8-4-4-4-12 form, or either form wrapped in braces. isValid trims the input, strips the braces,
 * matches the two patterns and, in strict mode, converts to the hyphenated form to read the
 * version and variant digits. getVersion runs the strict check and then reads the same version
 * digit.
 */
package com.cyratra.music.dlnamusicservice.utils;

import java.util.regex.Pattern;

public class UUIDValidator {

    // 不带连字符的UUID正则表达式
    private static final Pattern UUID_WITHOUT_HYPHEN_PATTERN =
        Pattern.compile("^[0-9a-fA-F]{32}$");

    // 带连字符的UUID正则表达式
    private static final Pattern UUID_WITH_HYPHEN_PATTERN =
        Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    // 带大括号的UUID正则表达式
    private static final Pattern UUID_BRACED_PATTERN =
        Pattern.compile("^\\{([0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}|[0-9a-fA-F]{32})\\}$");

    /**
     * 严格模式：校验UUID格式、版本和变种是否正确
     *
     * @param uuid 待校验的UUID字符串
     * @return 如果合法返回true，否则返回false
     */
    public static boolean isValid(String uuid) {
        // Strict mode, so format, version and variant are all checked.
        return isValid(uuid, true);
    }

    /**
     * 校验UUID格式是否正确，严格模式下还检查版本和变种
     *
     * @param uuid 待校验的UUID字符串
     * @param strictMode 是否为严格模式
     * @return 如果合法返回true，否则返回false
     */
    public static boolean isValid(String uuid, boolean strictMode) {
        // 检查输入是否为空
        if (uuid == null || uuid.trim().isEmpty()) {
            // Null, empty and whitespace-only input fail before any pattern is tried.
            return false;
        }

        // 移除可能的空格和大括号
        String cleanUuid = uuid.trim().replaceAll("^\\{(.*)\\}$", "$1");

        // 检查各种UUID格式
        boolean isValidFormat = UUID_WITH_HYPHEN_PATTERN.matcher(cleanUuid).matches() ||
                               UUID_WITHOUT_HYPHEN_PATTERN.matcher(cleanUuid).matches();

        // 如果格式无效，直接返回false
        if (!isValidFormat) {
            return false;
        }

        // 如果不是严格模式，到此结束
        if (!strictMode) {
            // Lenient mode accepts any hex digit in the version and variant places, so
            // "550e8400-e29b-61d4-..." with version 6 passes here.
            return true;
        }

        // 严格模式下，检查版本和变种
        String normalizedUuid = addHyphensIfNeeded(cleanUuid);

        // In the hyphenated form index 14 holds the version digit and index 19 the first variant
        // digit; for "550e8400-e29b-41d4-a716-446655440000" they are '4' and 'a', so it passes.
        try {
            // 检查版本（1-5）
            int versionDigit = Character.digit(normalizedUuid.charAt(14), 16);
            // Versions 1 to 5 are accepted; the format check has already passed, so the digit is 0
            // to 15, never -1.
            if (versionDigit < 1 || versionDigit > 5) {
                return false;
            }

            // 检查变种位（8, 9, A, B不区分大小写）
            char variantChar = normalizedUuid.charAt(19);
            // Variant digits 8, 9, a and b in either case are accepted; "...-c716-..." fails here.
            return variantChar == '8' || variantChar == '9' || variantChar == 'A' ||
                   variantChar == 'a' || variantChar == 'B' || variantChar == 'b';

        } catch (IndexOutOfBoundsException e) {
            // 如果索引越界，说明格式可能有问题
            return false;
        }
    }

    /**
     * 辅助方法：如果UUID不带连字符，则添加标准的连字符
     */
    private static String addHyphensIfNeeded(String uuid) {
        // Each insert shifts later positions, so inserting at 8, 13, 18 and 23 yields groups of 8,
        // 4, 4, 4 and 12 in a 36-character string.
        if (uuid.length() == 32 && !uuid.contains("-")) {
            // 将32位无连字符UUID转换为标准格式
            return new StringBuilder(uuid)
                    .insert(8, '-')
                    .insert(13, '-')
                    .insert(18, '-')
                    .insert(23, '-')
                    .toString();
        }
        // Already hyphenated input is returned unchanged.
        return uuid;
    }

    /**
     * 获取UUID的版本号
     *
     * @param uuid 待校验的UUID字符串
     * @return 版本号（1-5），如果格式不正确则返回-1
     */
    public static int getVersion(String uuid) {
        // Anything strict mode rejects gives -1, so any other result is 1 to 5.
        if (!isValid(uuid, true)) { // 使用严格模式获取版本
            return -1;
        }

        // Repeats the cleanup from isValid so that index 14 lines up for braced and unhyphenated
        // input too.
        String cleanUuid = uuid.trim().replaceAll("^\\{(.*)\\}$", "$1");
        String normalizedUuid = addHyphensIfNeeded(cleanUuid);
        return Character.digit(normalizedUuid.charAt(14), 16);
    }

    /**
     * 测试方法
     */
    public static void Test_main(String[] args) {
        // 测试用例
        String validUuid1 = "550e8400-e29b-41d4-a716-446655440000"; // 版本4，变种a
        String validUuid2 = "550e8400e29b41d4a716446655440000";     // 无连字符，版本4，变种a
        String validUuid3 = "{550e8400-e29b-41d4-a716-446655440000}"; // 带大括号，版本4，变种a
        // Version digit 1 and variant digit 8, so strict mode accepts it.
        String validUuid4 = "00000000-0000-1000-8000-000000000000"; // 版本1

        // The last group has 11 digits instead of 12, so the format check fails.
        String invalidUuid1 = "550e8400-e29b-41d4-a716-44665544000"; // 长度错误
        String invalidUuid3 = "550e8400-e29b-61d4-a716-446655440000"; // 版本6（无效）
        String invalidUuid4 = "550e8400-e29b-41d4-c716-446655440000"; // 变种C（无效）

        System.out.println("严格模式 - 合法UUID1: " + isValid(validUuid1));
        System.out.println("严格模式 - 合法UUID2: " + isValid(validUuid2));
        System.out.println("严格模式 - 合法UUID3: " + isValid(validUuid3));

        System.out.println("严格模式 - 非法UUID1: " + isValid(invalidUuid1));
        System.out.println("严格模式 - 非法UUID3: " + isValid(invalidUuid3));
        System.out.println("严格模式 - 非法UUID4: " + isValid(invalidUuid4));

        // 测试宽松模式
        System.out.println("宽松模式 - 非法UUID3: " + isValid(invalidUuid3, false));
        System.out.println("宽松模式 - 非法UUID4: " + isValid(invalidUuid4, false));

        // 测试版本获取
        System.out.println("UUID1版本: " + getVersion(validUuid1));
        System.out.println("UUID4版本: " + getVersion(validUuid4));
        // Prints -1 because the length check fails.
        System.out.println("非法UUID版本: " + getVersion(invalidUuid1));
    }
}
