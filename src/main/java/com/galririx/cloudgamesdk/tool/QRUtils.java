/*
 * Renders a string as a QR code into a width by height ARGB_8888 Bitmap. It returns null for a
 * null or empty string or when ZXing throws WriterException while encoding.
 */
package com.galririx.cloudgamesdk.tool;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRUtils {


    public static Bitmap createQRImage(String url, final int width, final int height) {

        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//编码为utf-8
            // Quiet-zone margin around the symbol, measured in modules.
            hst.put(EncodeHintType.MARGIN, 2);
            QRCodeWriter hps = new QRCodeWriter();
            BitMatrix mtx = hps.encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            // Each pixel reads the matrix cell at the same x and y and is stored at index y *
            // width + x: opaque black for set cells, opaque white otherwise.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //循环，将mtx二维矩阵信息转换为一维矩阵数据
                    if (mtx.get(x, y)) {
                        pixels[y * width + x] = 0xFF000000;
                    } else {
                        pixels[y * width + x] = 0xFFFFFFFF;
                    }

                }
            }
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
            return bmp;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
