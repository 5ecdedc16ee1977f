/*
 * Applies key presses from a custom numeric keypad to an amount field that allows at most one
 * pending + or - operation. dealKeyItem dispatches on the key label. Digits go through setNum and
 * setSingleNum, which limit the length and decimal places of the operand being typed. "." goes
 * through setSecondPortForDoc to allow one decimal point per operand. The operator keys and 完成
 * collapse an existing expression through splitString, which evaluates it with BigDecimal add and
 * sub. getResult is a separate recursive evaluator for parentheses and four operators.
 */
package com.draveto.jizhang.util.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;

public class KeyboardUtil {
    private RecyclerView keyView;
    private EditText ed;// 输入的edittext
    private Context context;

    private EnterListener onEnterListener;
    private int KEY_ENTER_CODE = 13;

    public KeyboardUtil(RecyclerView keyView, EditText ed, Context context) {
        this.keyView = keyView;
        this.ed = ed;
        this.context = context;
    }

    /**
     * @param ed          输入框
     * @param primaryCode 点击的按键
     */
    public static void dealKeyItem(EditText ed, String primaryCode) {
        Editable editable = ed.getText();
        int start = ed.getSelectionStart();
        // Replaces the text with its evaluated value, for example "12+3.5" becomes "15.5".
        if ("完成".equals(primaryCode)) {
            //针对结果自动计算
            String editerValue = ed.getText().toString();
            editable.clear();
            editable.append(splitString(editerValue));

        } else if ("delete".equals(primaryCode)) {
            // 回退
            if (TextUtils.isEmpty(editable) || start == 0) {
                return;
            }
            int end = ed.getSelectionEnd();
            editable.delete(end - 1, end);
        } else if ("再记".equals(primaryCode)) {

        } else if ("+".equals(primaryCode)) {

            String edizeValue = ed.getText().toString();
            if (TextUtils.isEmpty(edizeValue)) {
                return;
            }
            // Repeating + is ignored, and a trailing "." is replaced by "+".
            if (edizeValue.endsWith("+")) {
                return;
            }
            if (edizeValue.endsWith(".")) {
                editable.delete(edizeValue.length() - 1, edizeValue.length());
                editable.append("+");
            } else if (edizeValue.contains("-") || edizeValue.contains("+")) {
                // An expression that already has an operator is evaluated first, which keeps one
                // pending operation. For example, "5-2" becomes "3+", and "5-" becomes "5+",
                // because a missing operand counts as 0.
                editable.clear();
                editable.append(splitString(edizeValue)).append("+");
            } else {
                editable.insert(start, "+");
            }

        } else if ("-".equals(primaryCode)) {

            // Mirrors the + branch with "-".
            String edizeValue = ed.getText().toString();
            if (TextUtils.isEmpty(edizeValue)) {
                return;
            }
            if (edizeValue.endsWith("-")) {
                return;
            }
            if (edizeValue.endsWith(".")) {
                editable.delete(edizeValue.length() - 1, edizeValue.length());
                editable.append("-");
            } else if (edizeValue.contains("-") || edizeValue.contains("+")) {
                editable.clear();
                editable.append(splitString(edizeValue)).append("-");
            } else {
                editable.insert(start, "-");
            }
        } else if (".".equals(primaryCode)) {
            //判断输入框是否为空，如果为空并且点了小数点那么默认为0.
            //判断输入框是否已经包含了小数点，如果包含小数点并且是两个数字运算不能继续输入小数点了
            String editerValue = ed.getText().toString();
            // An empty field, or one ending in an operator, gets "0." rather than a bare dot.
            if (TextUtils.isEmpty(editerValue)) {
                editable.insert(start, "0.");
                return;
            }
            //当输入.时没有+-
            if (!editerValue.endsWith("+") && !editerValue.endsWith("-")) {
                // The leading minus sign is stripped so it is not taken as the operator: "-3-2"
                // checks "3-2" and adds a dot only if "2" has none.
                if (editerValue.startsWith("-") && editerValue.substring(1).contains("-")) {
                    setSecondPortForDoc(editable, start, editerValue.substring(1), "-");
                } else {
                    // A single number that already has a dot ignores further dots.
                    if (!editerValue.contains("-") && !editerValue.contains("+") && editerValue.contains(".")) {
                        return;
                    }
                    //判断包含哪一个运算符号
                    if (editerValue.contains("-") && !editerValue.contains("+")) {
                        setSecondPortForDoc(editable, start, editerValue, "-");
                    } else if (editerValue.contains("+")) {
                        // The + is escaped because split takes a regular expression.
                        setSecondPortForDoc(editable, start, editerValue, "\\+");
                    } else {
                        editable.insert(start, ".");
                    }
                }
            } else {
                editable.insert(start, "0.");
            }
        } else {

            String edizeValue = ed.getText().toString();
            // A leading minus sign is dropped before the length checks, so it does not count as a
            // character of the operand.
            if (!edizeValue.startsWith("-")) {
                setNum(primaryCode, editable, start, edizeValue);
            } else if (edizeValue.startsWith("-")) {
                setNum(primaryCode, editable, start, edizeValue.substring(1));
            }
        }
    }

    /**
     * Checks only the second operand when the text splits into exactly two parts. "12+" splits
     * into just ["12"], so the whole "12+" is passed on, and setSingleNum then inserts because of
     * the operator.
     */
    private static void setNum(String primaryCode, Editable editable, int start, String editerValue) {
        if (editerValue.contains("+")) {
            String[] split = editerValue.split("\\+");
            if (split.length == 2) {
                setSingleNum(primaryCode, editable, start, split[1]);
            } else {
                setSingleNum(primaryCode, editable, start, editerValue);
            }
        } else if (editerValue.contains("-")) {
            String[] split = editerValue.split("-");
            if (split.length == 2) {
                setSingleNum(primaryCode, editable, start, split[1]);
            } else {
                setSingleNum(primaryCode, editable, start, editerValue);
            }
        } else {
            setSingleNum(primaryCode, editable, start, editerValue);
        }
    }

    private static void setSingleNum(String primaryCode, Editable editable, int start, String editerValue) {
        // Allows up to 9 integer digits: "12345678" (8 characters) accepts one more digit, while a
        // 9-digit value rejects it. With a dot, a digit is accepted only while the operand is
        // under 12 characters and has fewer than 2 decimals. For example, "12.3" has its dot at
        // index 2 > 1 and accepts a digit, but "12.34" has its dot at index 2, which is not > 2,
        // and rejects one.
        if ((editerValue.length() < 9 && !editerValue.contains(".")) || editerValue.contains("+") || editerValue.contains("-")) {
            editable.insert(start, primaryCode);
        } else if ((editerValue.length() < 12 && editerValue.contains(".") && editerValue.indexOf(".") > (editerValue.length() - 3))
                || (editerValue.length() <= 12 && !editerValue.contains(".") && (editerValue.contains("+") || editerValue.contains("-")))) {
            editable.insert(start, primaryCode);
        }
    }

    private static void setSecondPortForDoc(Editable editable, int start, String editerValue, String pattern) {
        // A dot is added only when the text splits into exactly two operands and the second has no
        // dot; "-3" splits into ["", "3"] and so gets one.
        String[] split = editerValue.split(pattern);
        if (split.length != 2) {
            return;
        }
        if (!split[1].contains(".")) {
            editable.insert(start, ".");
        }
    }

    public void setOnEnterListener(EnterListener onEnterListener) {
        this.onEnterListener = onEnterListener;
    }

    /**
     * 计算结果
     *
     * @param str
     * @return
     */
    public static String splitString(String str) {
        // Missing operands default to "0", so a trailing operator gives x op 0. A leading sign is
        // moved onto the first operand: "-5-2" becomes sub("-5", "2"), which is "-7". Text without
        // an operator comes back unchanged.
        String[] sign = {"0", "0"};
        String symbol = "";
        if (str.startsWith("+") || str.startsWith("-")) {
            symbol = str.substring(0, 1);
            str = str.substring(1);
        }
        if (str.contains("+")) {
            String[] split = str.split("\\+");
            if (split.length == 1) {
                sign[0] = symbol + split[0];
            } else {
                split[0] = symbol + split[0];
                sign = split;
            }
            return add(sign[0], sign[1]);
        } else if (str.contains("-")) {
            String[] split = str.split("-");
            if (split.length == 1) {
                sign[0] = symbol + split[0];
            } else {
                split[0] = symbol + split[0];
                sign = split;
            }
            return sub(sign[0], sign[1]);
        }
        return symbol + str;
    }

    /**
     * An unparsable operand, such as "", counts as 0. The result keeps BigDecimal scale, so
     * add("1.50", "2") gives "3.50".
     */
    public static String add(String num1, String num2) {

        BigDecimal b1, b2;
        try {
            b1 = new BigDecimal(num1);
        } catch (Exception e) {
            b1 = new BigDecimal(0);
        }
        try {
            b2 = new BigDecimal(num2);
        } catch (Exception e) {
            b2 = new BigDecimal(0);
        }
        return b1.add(b2).toString();
    }

    /**
     * Unlike add, this has no fallback: an unparsable operand throws NumberFormatException to the
     * caller.
     */
    public static String sub(String num1, String num2) {
        BigDecimal b1 = new BigDecimal(num1);
        BigDecimal b2 = new BigDecimal(num2);
        return b1.subtract(b2).toString();
    }

    //判断是否是数字
    private static boolean isNumber(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i)) || str.charAt(i) == '.' || str.charAt(i) == ' ') continue;
            return false;
        }
        return true;
    }


    //表达式计算
    public static Double getResult(String str) throws Exception {
        if (!str.isEmpty() && !isNumber(str)) {
            if (str.contains(")")) {
                int lastLeftPar = str.lastIndexOf("(");
                int nextRightPar = str.indexOf(")", lastLeftPar);
                return getResult(str.substring(0, lastLeftPar) + getResult(str.substring(lastLeftPar + 1, nextRightPar)) + str.substring(nextRightPar + 1));
            }
            // 以下过程只会在都不存在括号的情况下进行
            if (str.contains("+")) {// 从加法开始寻找
                int lastIndex = str.lastIndexOf("+");
                return getResult(str.substring(0, lastIndex))
                        + getResult(str.substring(lastIndex + 1));
            } else if (str.contains("-")) {// 找减法
                int lastIndex = str.lastIndexOf("-");
                return getResult(str.substring(0, lastIndex))
                        - getResult(str.substring(lastIndex + 1));
            } else if (str.contains("*")) {// 乘法喽
                int lastIndex = str.lastIndexOf("*");
                return getResult(str.substring(0, lastIndex))
                        * getResult(str.substring(lastIndex + 1));
            } else if (str.contains("/")) {// 除法喽
                int lastIndex = str.lastIndexOf("/");
                return getResult(str.substring(0, lastIndex))
                        / getResult(str.substring(lastIndex + 1));
            } else {
                // Any other character, such as a letter, throws here.
                throw new Exception("计算出错");
            }
        } else {
            return str.isEmpty() ? 0 : Double.parseDouble(str);
        }
    }

    public interface EnterListener {
        void enter();
    }
}
