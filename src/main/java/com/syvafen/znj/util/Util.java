/*
 * Static helpers used across the app: they check and format phone numbers, card numbers, money,
 * distances and times, convert sizes by screen density, and handle files, bitmaps and version
 * lookups. Money strings go through BigDecimal.valueOf, which uses the double's decimal text, so
 * rounding follows the written digits rather than binary fractions. No state is kept between calls
 * apart from the constant patterns and limits.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class Util {

    private static final String LOG_PREFIX = "znj_";
    /**
     * This is the length makeLogTag cuts to. For example, a 30-character class name gives "znj_"
     * plus its first 19 characters.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /** 手机号：1开头的11位数字，第二位3-9 */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /** 固定电话：可带区号，例如025-84567890、02584567890、84567890 */
    private static final Pattern TELEPHONE_PATTERN = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** 压缩后的图片大小上限(KB) */
    private static final int COMP_MAX_SIZE_KB = 100;

    /**
     * 生成日志Tag
     */
    public static String makeLogTag(Class<?> cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        if (tag.length() > MAX_LOG_TAG_LENGTH) {
            tag = tag.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return tag;
    }

    /**
     * 根据屏幕密度选择资源：hdpi及以上用high，mdpi用middle，更低用low
     */
    public static int getResIdByResolution(int high, int middle, int low) {
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // DENSITY_HIGH is 240 and DENSITY_MEDIUM is 160. A 320 dpi screen gets high, a 213 dpi
        // screen gets middle and a 120 dpi screen gets low.
        if (densityDpi >= DisplayMetrics.DENSITY_HIGH) {
            return high;
        } else if (densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
            return middle;
        }
        return low;
    }

    /**
     * dp转px
     */
    public static int dpToPixel(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 7 dp at density 1.5 is 10.5, which gives 11 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * null转换为""
     */
    public static String checkNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 比较两个double：d1大于d2返回1，相等返回0，小于返回-1
     */
    public static int compareTwoDouble(double d1, double d2) {
        // The result is exactly -1, 0 or 1, as BigDecimal.compareTo returns. NaN or infinite input
        // makes valueOf throw NumberFormatException.
        return BigDecimal.valueOf(d1).compareTo(BigDecimal.valueOf(d2));
    }

    /**
     * 保留两位小数(四舍五入)，例如12.5返回"12.50"
     */
    public static String keepTwo(double d) {
        // valueOf reads the double as the decimal 1.005, so HALF_UP gives "1.01". Building the
        // value with new BigDecimal(1.005) would give "1.00" instead.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 保留两位小数，多余的位数向上进位(用于手续费)，例如1.501返回"1.51"。
     * 先四舍五入到6位小数，避免浮点误差(如10.000000000000002)被进位
     */
    public static String keepTwo1(double d) {
        // Example: 0.1 + 0.2 is 0.30000000000000004. The first step gives 0.300000 and the second
        // step keeps "0.30", whereas rounding straight up would give "0.31".
        return BigDecimal.valueOf(d).setScale(6, RoundingMode.HALF_UP).setScale(2, RoundingMode.UP)
                .toPlainString();
    }

    /**
     * 收益率(小数)换成四舍五入的整数百分数，例如"0.125"返回"13"；无法解析时返回"0"
     */
    public static String keepInt(String str) {
        try {
            // movePointRight only shifts the decimal point, so "0.1244" becomes 12.44 and rounds
            // to "12". A null str throws on trim and is caught like unparsable text, which returns
            // "0".
            return new BigDecimal(str.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 是否为手机号
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 是否为手机号码
     */
    public static boolean isPhoneNumber(String phone) {
        return isPhone(phone);
    }

    /**
     * 是否为联系电话：手机号或固定电话
     */
    public static boolean isTelephoneNumber(String phone) {
        // A mobile number is tried first. Then a landline is accepted: an optional area code of 0
        // plus 2 or 3 digits and an optional dash, followed by 7 or 8 digits. "1234567890" matches
        // neither.
        return isPhone(phone) || (phone != null && TELEPHONE_PATTERN.matcher(phone).matches());
    }

    /**
     * 是否为邮箱地址
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 隐藏手机号中间四位，例如13812345678返回138****5678；不是手机号时原样返回
     */
    public static String gethidePhoneMiddle(String phone) {
        if (phone == null) {
            return "";
        }
        if (isPhone(phone)) {
            // Only an 11-digit match reaches this line, so indexes 3 and 7 always exist. The first
            // three and last four digits are kept.
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * 超过8个字符时截取前8个字符并加"..."
     */
    public static String subStringBigen8(String str) {
        if (str == null) {
            return "";
        }
        if (str.length() > 8) {
            return str.substring(0, 8) + "...";
        }
        return str;
    }

    /**
     * 分享标题，超过20个字符时截断
     */
    public static String getShareTitleStr(String title) {
        if (title == null) {
            return "";
        }
        if (title.length() > 20) {
            return title.substring(0, 20) + "...";
        }
        return title;
    }

    /**
     * 消费券号每4位用空格分隔，例如"123456789"返回"1234 5678 9"
     */
    public static String getShowCardSn(String cardSn) {
        if (cardSn == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cardSn.length(); i++) {
            // A space goes before each index that is a positive multiple of 4, so no space is
            // added at the end. For example, "12345678" gives "1234 5678".
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(cardSn.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 银行卡号只显示后四位，例如"6222021234567890123"返回"**** **** **** 0123"
     */
    public static String getUserBankCardNum(String cardNum) {
        return "**** **** **** " + getShowCardOnly4(cardNum);
    }

    /**
     * 银行卡号后四位
     */
    public static String getShowCardOnly4(String cardNum) {
        if (cardNum == null) {
            return "";
        }
        // Trimming first keeps spaces at either end out of the last four characters. Input of four
        // characters or fewer comes back whole.
        cardNum = cardNum.trim();
        if (cardNum.length() <= 4) {
            return cardNum;
        }
        return cardNum.substring(cardNum.length() - 4);
    }

    /**
     * 银行卡尾号，例如"尾号0123"
     */
    public static String getShowCardNumEnd(String cardNum) {
        return "尾号" + getShowCardOnly4(cardNum);
    }

    /**
     * 距离(米)显示：不足1000米显示"Xm"，否则显示"X.Xkm"，例如850返回"850m"，1234返回"1.2km"
     */
    public static String getDistanceStr(double meter) {
        if (meter < 1000) {
            // The cast drops the fraction, so 999.9 shows "999m".
            return (int) meter + "m";
        }
        // For example, 1250 gives 1.25, which HALF_UP turns into "1.3km", and 1000 gives "1.0km".
        return BigDecimal.valueOf(meter / 1000).setScale(1, RoundingMode.HALF_UP).toPlainString() + "km";
    }

    /**
     * 毫秒转换为播放时间，例如65000返回"01:05"，超过一小时返回"1:01:05"
     */
    public static String formatSecondTime(int millis) {
        // Integer division drops the leftover milliseconds, so 65999 still shows "01:05". A
        // negative total is clamped so it shows "00:00".
        int totalSeconds = millis / 1000;
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 判断日期是否不晚于当前日期，两个日期的格式均为yyyy-M-d
     */
    public static boolean isLegalDate(String date, String curdate) {
        Date d = DateTools.parseStr2Date(date, DateTools.YYYY_MM_DD);
        Date cur = DateTools.parseStr2Date(curdate, DateTools.YYYY_MM_DD);
        // If either string fails to parse, the date is not legal. Equal dates pass, because only a
        // strictly later date is rejected.
        if (d == null || cur == null) {
            return false;
        }
        return !d.after(cur);
    }

    /**
     * 去掉文件名的后缀，例如"song.mp3"返回"song"
     */
    public static String clearSuffix(String name) {
        if (name == null) {
            return "";
        }
        int index = name.lastIndexOf('.');
        // index > 0 keeps a name such as ".nomedia", whose only dot is at the start, unchanged.
        // "a.tar.gz" loses only ".gz".
        if (index > 0) {
            return name.substring(0, index);
        }
        return name;
    }

    /**
     * 设置背景
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 是否有SD卡
     */
    public static boolean isHasSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 创建目录(不存在时)
     */
    public static File makeDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 按当前时间生成文件名，type为0时生成jpg图片名，例如"IMG_20150301_120000.jpg"
     */
    public static String getFileNameByTime(int type) {
        // The pattern has second resolution, so two calls in the same second return the same name.
        // Any type other than 0 returns the bare time text.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == 0) {
            return "IMG_" + time + ".jpg";
        }
        return time;
    }

    /**
     * 获取应用版本名
     */
    public static String getApkVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 是否安装了微信并且支持支付
     */
    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        // A null api returns false without calling either check.
        return api != null && api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * 按宽度等比缩小图片，图片本身不宽于width时原样返回
     */
    public static Bitmap zoomSmall(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= width) {
            return bitmap;
        }
        // The height keeps the aspect ratio using integer math: an 800x600 bitmap at width 400
        // gives 600*400/800 = 300. Math.max keeps a very flat image at least 1 pixel high.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 压缩图片，使JPEG大小不超过100KB
     */
    public static Bitmap comp(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Dividing by 1024 truncates, so a JPEG just under 101 KB still passes. Quality drops 100,
        // 90, ... and stops at 10, so a large image can stay above the limit.
        while (baos.toByteArray().length / 1024 > COMP_MAX_SIZE_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Decoding gives a new bitmap that carries the JPEG quality loss. If decoding yields null,
        // the input bitmap is returned.
        Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        return result == null ? bitmap : result;
    }

    /**
     * 将图片以PNG格式保存到文件
     */
    public static void createImage(File file, Bitmap bitmap) {
        if (file == null || bitmap == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            LogX.getInstance().e(makeLogTag(Util.class), e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
