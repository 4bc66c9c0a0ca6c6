/*
 * A desktop tool, run through `main` from the project root, that reads `values/dimens.xml` and
 * writes scaled copies into eleven `values-swNNNdp` folders. `gen` reads the base file line by
 * line. For each dimen line, it multiplies the number by each bucket's ratio and adds the result
 * to that bucket's builder. It then prints each builder and writes it with `writeFile`.
 * Separately, `appendMethod` edits the base file in place: `replaceAttrIfExist` overwrites a
 * matching line, and otherwise a new entry is inserted before the closing resources tag.
 */
package com.zenvivo.oversea.recorder.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

/**
 * 加工 dimen，根据 values/dimens.xml 计算屏幕不同分辨率下 dimen 值
 *
 */
public class DimensUtils {

    /**
     * This path is relative to the working directory, so the tool must start in the directory that
     * contains `app`.
     */
    private static final String DIMENS_PREFIX = "./app/src/main";

    // dimens.xml 相对路径
    private static String swfile = DIMENS_PREFIX + "/res/values/dimens.xml";
    private static String sw800file = DIMENS_PREFIX + "/res/values-sw800dp/dimens.xml";
    /**
     * 800 / 320 = 2.5. Each ratio scales a base value designed for a 320dp-wide screen.
     */
    private static double sw800ratio = 2.5;

    private static String sw720file = DIMENS_PREFIX + "/res/values-sw720dp/dimens.xml";
    // 参考720屏幕宽度 sw = 2.25
    private static double sw720ratio = 2.25;

    private static String sw600file = DIMENS_PREFIX + "/res/values-sw600dp/dimens.xml";
    // 600/320 = 1.88
    private static double sw600ratio = 1.88;

    private static String sw540file = DIMENS_PREFIX + "/res/values-sw540dp/dimens.xml";
    // 参考540屏幕宽度 sw = 2.25 * 0.75
    private static double sw540ratio = 1.69;

    private static String sw480file = DIMENS_PREFIX + "/res/values-sw480dp/dimens.xml";
    // 参考480屏幕宽度 sw = 2.25 * 0.66 = 1.485
    private static double sw480ratio = 1.5;

    private static String sw460file = DIMENS_PREFIX + "/res/values-sw460dp/dimens.xml";
    // 参考460屏幕宽度 sw = 460/320 = 1.4375
    private static double sw460ratio = 1.44;

    private static String sw420file = DIMENS_PREFIX + "/res/values-sw420dp/dimens.xml";
    // 参考420屏幕宽度 sw = 2.25 * 0.58 = 1.305
    private static double sw420ratio = 1.31;

    private static String sw400file = DIMENS_PREFIX + "/res/values-sw400dp/dimens.xml";
    // 参考400屏幕宽度 sw = 400/320 = 1.25
    private static double sw400ratio = 1.25;

    private static String sw380file = DIMENS_PREFIX + "/res/values-sw380dp/dimens.xml";
    // 参考380屏幕宽度 sw = 380/320 = 1.1875
    private static double sw380ratio = 1.19;

    private static String sw360file = DIMENS_PREFIX + "/res/values-sw360dp/dimens.xml";
    // 参考360屏幕宽度 sw = 360/320 = 1.125
    private static double sw360ratio = 1.13;

    private static String sw320file = DIMENS_PREFIX + "/res/values-sw320dp/dimens.xml";
    // 参考320屏幕宽度 sw = 320/320 = 1
    private static double sw320ratio = 1;

    private static final String FILE_LINE_SEPATOR = "\r\n";

    private static void appendAll(final String attr, double dimen) {
        DecimalFormat df = new DecimalFormat("####0.00");
        // The dimen name also serves as the search key, so the first line containing that name
        // anywhere is replaced. `%s` prints the double as is; for example, 12 becomes "12.0dp".
        appendMethod(swfile,
                String.format(
                        "<dimen name=\"%s\">%sdp</dimen>",
                        attr,
                        dimen), attr);
    }

    public static void appendMethod(String path, String attr, String attrId) {
        try {
            // 替换已存在attr属性 替换失败则追加内容到末尾
            if (replaceAttrIfExist(path, attr, attrId)) {
                return;
            }

            RandomAccessFile raf = new RandomAccessFile(path, "rw");
            // The file must end exactly with "</resources>" and no trailing newline. Otherwise,
            // this offset points inside the tag or before it.
            long index = raf.length() - "</resources>".getBytes().length;
            raf.seek(index);
            // `writeBytes` keeps only the low byte of each char, so the text written here must be
            // ASCII.
            raf.writeBytes(attr + FILE_LINE_SEPATOR);
            raf.writeBytes("</resources>");
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void gen() {

        File file3 = new File(swfile);
        StringBuilder sw800ABUILDR = new StringBuilder();
        StringBuilder sw720ABUILDR = new StringBuilder();
        StringBuilder sw600ABUILDR = new StringBuilder();
        StringBuilder sw540ABUILDR = new StringBuilder();
        StringBuilder sw480ABUILDR = new StringBuilder();
        StringBuilder sw460ABUILDR = new StringBuilder();
        StringBuilder sw420ABUILDR = new StringBuilder();
        StringBuilder sw400ABUILDR = new StringBuilder();
        StringBuilder sw380ABUILDR = new StringBuilder();
        StringBuilder sw360ABUILDR = new StringBuilder();
        StringBuilder sw320ABUILDR = new StringBuilder();

        BufferedReader br = null;
        try {
            System.out.println("生成不同分辨率：");

            br = new BufferedReader(new FileReader(file3));
            String in = null;
            while ((in = br.readLine()) != null) {

                if (in.contains("</dimen>")) {
                    in = in.replaceAll("dip</dimen>", "dp</dimen>");
                    int index11 = in.indexOf(">");
                    String front = in.substring(0, index11 + 1);
                    // This takes the two-character unit plus the closing tag. For `<dimen
                    // name="a">10dp</dimen>`, `front` is `<dimen name="a">`, `after` is
                    // "dp</dimen>" and `value` is "10".
                    String after = in.substring(in.lastIndexOf("<") - 2);

                    int index22 = in.indexOf("</dimen>");
                    String value = in.substring(in.indexOf(">") + 1, index22 - 2);
                    // A value that is not a double throws `NumberFormatException`, which escapes
                    // `gen` because only `IOException` is caught.
                    Double temp = Double.parseDouble(value);

                    double temp800 = temp * sw800ratio;
                    double temp720 = temp * sw720ratio;
                    double temp600 = temp * sw600ratio;
                    double temp540 = temp * sw540ratio;
                    double temp480 = temp * sw480ratio;
                    double temp460 = temp * sw460ratio;
                    double temp420 = temp * sw420ratio;
                    double temp400 = temp * sw400ratio;
                    double temp380 = temp * sw380ratio;
                    double temp360 = temp * sw360ratio;
                    double temp320 = temp * sw320ratio;

                    // Output always has two decimal places. For example, 10 in the sw600 bucket
                    // becomes 10 × 1.88 = "18.80".
                    DecimalFormat df = new DecimalFormat("####0.00");

                    sw320ABUILDR.append(front).append(df.format(temp320)).append(after).append("\r\n");
                    sw360ABUILDR.append(front).append(df.format(temp360)).append(after).append("\r\n");
                    sw380ABUILDR.append(front).append(df.format(temp380)).append(after).append("\r\n");
                    sw400ABUILDR.append(front).append(df.format(temp400)).append(after).append("\r\n");
                    sw420ABUILDR.append(front).append(df.format(temp420)).append(after).append("\r\n");
                    sw460ABUILDR.append(front).append(df.format(temp460)).append(after).append("\r\n");
                    sw480ABUILDR.append(front).append(df.format(temp480)).append(after).append("\r\n");
                    sw540ABUILDR.append(front).append(df.format(temp540)).append(after).append("\r\n");
                    sw600ABUILDR.append(front).append(df.format(temp600)).append(after).append("\r\n");
                    sw720ABUILDR.append(front).append(df.format(temp720)).append(after).append("\r\n");
                    sw800ABUILDR.append(front).append(df.format(temp800)).append(after).append("\r\n");

                } else {
                    // Appending "" adds no separator, so consecutive lines that are not dimens are
                    // joined on one line in the output.
                    sw320ABUILDR.append(in).append("");

                    sw360ABUILDR.append(in).append("");

                    sw380ABUILDR.append(in).append("");

                    sw400ABUILDR.append(in).append("");

                    sw420ABUILDR.append(in).append("");

                    sw460ABUILDR.append(in).append("");

                    sw480ABUILDR.append(in).append("");

                    sw540ABUILDR.append(in).append("");

                    sw600ABUILDR.append(in).append("");

                    sw720ABUILDR.append(in).append("");

                    sw800ABUILDR.append(in).append("");

                }
            }

            br.close();

            System.out.println("<!--  sw320 -->");
            System.out.println(sw320ABUILDR);
            System.out.println("<!--  sw360 -->");
            System.out.println(sw360ABUILDR);
            System.out.println("<!--  sw380 -->");
            System.out.println(sw380ABUILDR);
            System.out.println("<!--  sw400 -->");
            System.out.println(sw400ABUILDR);
            System.out.println("<!--  sw420 -->");
            System.out.println(sw420ABUILDR);
            System.out.println("<!--  sw460 -->");
            System.out.println(sw460ABUILDR);

            System.out.println("<!--  sw480 -->");
            System.out.println(sw480ABUILDR);
            System.out.println("<!--  sw540 -->");
            System.out.println(sw540ABUILDR);
            System.out.println("<!--  sw600 -->");
            System.out.println(sw600ABUILDR);
            System.out.println("<!--  sw720 -->");
            System.out.println(sw720ABUILDR);
            System.out.println("<!--  sw800 -->");
            System.out.println(sw800ABUILDR);

            // Each bucket file is fully overwritten with the builder's contents.
            writeFile(sw320file, sw320ABUILDR.toString());
            writeFile(sw360file, sw360ABUILDR.toString());
            writeFile(sw380file, sw380ABUILDR.toString());
            writeFile(sw400file, sw400ABUILDR.toString());
            writeFile(sw420file, sw420ABUILDR.toString());
            writeFile(sw460file, sw460ABUILDR.toString());
            writeFile(sw480file, sw480ABUILDR.toString());
            writeFile(sw540file, sw540ABUILDR.toString());
            writeFile(sw600file, sw600ABUILDR.toString());
            writeFile(sw720file, sw720ABUILDR.toString());
            writeFile(sw800file, sw800ABUILDR.toString());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void main(String[] args) {
        gen();
    }

    /**
     * Replaces the first line that contains attrId anywhere as a substring and shifts the rest of
     * the file. Returns false if there is no such line or on an I/O error.
     */
    private static boolean replaceAttrIfExist(String dimensPath, String attr, String attrId) {
        try (BufferedReader reader = new BufferedReader(new FileReader(dimensPath))) {
            // `position` counts the bytes of earlier lines, excluding separators, and `line`
            // counts those lines. The offset below assumes every line ends with the two-byte CRLF.
            int position = 0;
            int line = 0;
            String len;
            while ((len = reader.readLine()) != null) {
                if (len.contains(attrId)) {
                    attr = FILE_LINE_SEPATOR + attr + FILE_LINE_SEPATOR;
                    System.out.println(attr);

                    try (RandomAccessFile raf = new RandomAccessFile(dimensPath, "rw")) {
                    // This points at the CRLF that ends the previous line. For lines "ab" and
                    // "cd", with "cd" matching, position is 2 and line is 1. The index is 2 and
                    // `tailStart` is 2 + 4 + 2 = 8, which is the start of the following line. A
                    // match on the first line gives -2, and `seek` then throws `IOException`, so
                    // false is returned.
                    long index = position + FILE_LINE_SEPATOR.getBytes().length * (line - 1);
                    long tailStart = Math.min(raf.length(), index
                            + FILE_LINE_SEPATOR.getBytes().length * 2 + len.getBytes().length);
                    byte[] tail = new byte[(int) (raf.length() - tailStart)];
                    raf.seek(tailStart);
                    raf.readFully(tail);
                    raf.seek(index);
                    // The previous line's CRLF, the matched line and its own CRLF are replaced by
                    // CRLF, the new attr and CRLF. After that, the saved tail is written back.
                    raf.writeBytes(attr);
                    raf.write(tail);
                    // This truncates any leftover bytes when the new line is shorter than the old
                    // one.
                    raf.setLength(raf.getFilePointer());
                    return true;
                    }
                }
                position += len.getBytes().length;
                line++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void writeFile(String fname, String content) {
        File file = new File(fname);
        PrintWriter out = null;
        try {
            // 去掉末尾的 "dimens.xml" 得到目录路径
            File dir = new File((String)fname.subSequence(0,fname.length()-11));
            // `mkdir` creates only the last folder, so the parent `res` directory must already
            // exist.
            dir.mkdir();
            OutputStream outputStream = new FileOutputStream(file);
            out = new PrintWriter(outputStream);
            // `println` adds a line separator after the content. A failure to open the file is
            // caught and only printed.
            out.println(content);
            out.close();


        } catch (IOException e) {
            e.printStackTrace();
        }
        if (out != null) {
            out.close();
        }
    }
}
