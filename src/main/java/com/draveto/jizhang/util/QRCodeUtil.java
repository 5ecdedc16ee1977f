/*
 * Renders text as a black-and-white QR code bitmap of the requested pixel size. ZXing encodes the
 * text as UTF-8 at the highest error-correction level with the given quiet-zone margin. The
 * resulting bit matrix is then copied pixel by pixel into an ARGB_8888 Bitmap. Null or empty text,
 * or an encoding failure, returns null.
 */
package com.draveto.jizhang.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
    public static Bitmap createQRImage(String content, int widthPix, int heightPix) {
        // The default margin is 0, so the code fills the whole bitmap with no quiet zone.
        return createQRImage(content, widthPix, heightPix, 0);
    }

    public static Bitmap createQRImage(String content, int widthPix, int heightPix, Object margin) {
        try {
            // TextUtils.isEmpty already covers null, so empty input returns null before any
            // encoding.
            if (content == null || TextUtils.isEmpty(content)) {
                return null;
            }

            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            //字符编码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错等级 L、M、Q、H 其中 L 为最低, H 为最高
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //边框距
            hints.put(EncodeHintType.MARGIN, margin);

            // 先生成由 0 和 1 组成的矩阵
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // 再把矩阵转换成位图
            int[] pixels = new int[widthPix * heightPix];
            // Pixels are stored row by row: for width 200, the module at x=5, y=2 goes to index
            // 2*200+5 = 405. Set bits become opaque black and clear bits opaque white.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // 置位的点为黑色, 其余为白色
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // Stride equals width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }
}
