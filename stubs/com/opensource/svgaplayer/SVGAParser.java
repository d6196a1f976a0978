/*
 * Reads the whole input on a pooled worker thread, decodes it as the zip or the zlib-deflated
 * protobuf form, and posts onComplete or onError to the main thread. In this stub only the view
 * box, frame rate, frame count and first image are kept, unlike SVGAPlayer, which also reads every
 * image and the sprites with their per-frame drawing.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the SVGAPlayer library (not served): reads an SVGA file from the assets, a URL or a
 * stream on a worker thread and hands an SVGAVideoEntity to the ParseCompletion on the main thread.
 * Both SVGA forms are read: 1.x (a zip with movie.spec JSON and PNG images) and 2.x (a zlib-deflated
 * protobuf MovieEntity). Only the movie's params (view box, fps, frames) and its first image are
 * taken. Anything unreadable calls onError.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /** Parses the asset of that name. */
    public void parse(final String assetsName, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = mContext.getAssets().open(assetsName)) {
                deliver(decode(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    /** Downloads and parses the file at the URL. */
    public void parse(final URL url, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = url.openStream()) {
                deliver(decode(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    /** Parses the stream; cacheKey names it (unused here, nothing is cached). */
    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        parse(inputStream, cacheKey, callback, false);
    }

    public void parse(final InputStream inputStream, String cacheKey, final ParseCompletion callback, final boolean closeInputStream) {
        EXECUTOR.execute(() -> {
            try {
                deliver(decode(readAll(inputStream)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mMain.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity decode(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            return decodeZip(data);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IOException("truncated SVGA data");
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return decodeMovie(out.toByteArray());
    }

    /** SVGA 1.x: movie.spec holds {"movie": {"viewBox": {...}, "fps", "frames"}}; images are PNG entries. */
    private static SVGAVideoEntity decodeZip(byte[] data) throws Exception {
        JSONObject movie = null;
        byte[] binary = null;
        Bitmap image = null;
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (name.endsWith("movie.spec")) {
                    movie = new JSONObject(new String(readAll(zip), "UTF-8")).getJSONObject("movie");
                } else if (name.endsWith("movie.binary")) {
                    binary = readAll(zip);
                } else if (image == null && name.endsWith(".png")) {
                    byte[] png = readAll(zip);
                    image = BitmapFactory.decodeByteArray(png, 0, png.length);
                }
            }
        }
        if (binary != null) {
            return decodeMovie(binary);
        }
        if (movie == null) {
            throw new IOException("no movie.spec");
        }
        JSONObject box = movie.optJSONObject("viewBox");
        int frames = movie.optInt("frames");
        if (frames <= 0) {
            throw new IOException("no frames");
        }
        return new SVGAVideoEntity(box == null ? 0 : (float) box.optDouble("width", 0),
                box == null ? 0 : (float) box.optDouble("height", 0), movie.optInt("fps", 20), frames, image);
    }

    /**
     * SVGA 2.x MovieEntity (protobuf): 2 = params {1 viewBoxWidth float, 2 viewBoxHeight float,
     * 3 fps int32, 4 frames int32}, 3 = images map entries {1 key, 2 PNG bytes}.
     */
    private static SVGAVideoEntity decodeMovie(byte[] data) throws IOException {
        float[] box = new float[2];
        int[] rate = new int[2];
        Bitmap image = null;
        Proto movie = new Proto(data, 0, data.length);
        while (movie.more()) {
            int tag = movie.varint();
            if (tag == (2 << 3 | 2)) {
                Proto params = movie.message();
                while (params.more()) {
                    int t = params.varint();
                    int field = t >>> 3;
                    if ((t & 7) == 5 && field <= 2) {
                        box[field - 1] = Float.intBitsToFloat(params.fixed32());
                    } else if ((t & 7) == 0 && (field == 3 || field == 4)) {
                        rate[field - 3] = params.varint();
                    } else {
                        params.skip(t & 7);
                    }
                }
            } else if (tag == (3 << 3 | 2) && image == null) {
                Proto entry = movie.message();
                while (entry.more()) {
                    int t = entry.varint();
                    if (t == (2 << 3 | 2)) {
                        int len = entry.varint();
                        image = BitmapFactory.decodeByteArray(entry.data, entry.pos, len);
                        entry.pos += len;
                    } else {
                        entry.skip(t & 7);
                    }
                }
            } else {
                movie.skip(tag & 7);
            }
        }
        if (rate[1] <= 0) {
            throw new IOException("no frames");
        }
        return new SVGAVideoEntity(box[0], box[1], rate[0], rate[1], image);
    }

    /** A reader over protobuf wire data. */
    private static final class Proto {
        final byte[] data;
        int pos;
        final int end;

        Proto(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        int varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return (int) result;
                }
            }
            throw new IOException("bad varint");
        }

        int fixed32() {
            int v = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
            pos += 4;
            return v;
        }

        Proto message() throws IOException {
            int len = varint();
            if (len < 0 || pos + len > end) {
                throw new IOException("bad length");
            }
            Proto p = new Proto(data, pos, pos + len);
            pos += len;
            return p;
        }

        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: message(); break;
                case 5: pos += 4; break;
                default: throw new IOException("bad wire type " + wireType);
            }
        }
    }
}
