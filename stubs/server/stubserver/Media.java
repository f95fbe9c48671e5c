/*
 * ensure chooses a generator by file extension and writes into a temp file in the target folder,
 * then moves it into place, so an existing file is never rebuilt. If /usr/bin/ffmpeg is missing or
 * fails, compressed audio names get the raw WAV bytes instead.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.imageio.ImageIO;

/** Makes seeded media files: tones (WAV, or mp3/m4a/mp4 through ffmpeg), plain images, LRC lyrics. */
class Media {
    static final int RATE = 22050;

    /** Writes dir/name unless present; the kind follows the extension. */
    static void ensure(File dir, String name, int freq, List<String> lyrics, String text) throws Exception {
        File target = new File(dir, name);
        if (target.isFile()) return;
        File tmp = File.createTempFile("gen", "." + ext(name), dir);
        String ext = ext(name);
        if (text != null && !text.isEmpty()) {
            Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } else if (ext.equals("lrc")) {
            Files.write(tmp.toPath(), lrc(lyrics).getBytes(StandardCharsets.UTF_8));
        } else if (ext.equals("png") || ext.equals("jpg") || ext.equals("gif")) {
            Files.write(tmp.toPath(), image(name, ext));
        } else {
            byte[] wav = wav(freq, 6);
            if (ext.equals("wav") || !ffmpeg(wav, tmp, ext.equals("mp4"))) Files.write(tmp.toPath(), wav);
        }
        Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static String ext(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    static String lrc(List<String> lines) {
        StringBuilder sb = new StringBuilder("[ti:karaoke]\n");
        int t = 0;
        for (String l : lines) {
            sb.append(String.format("[%02d:%02d.00]%s\n", t / 60, t % 60, l));
            t += 2;
        }
        return sb.append(String.format("[%02d:%02d.00]\n", t / 60, t % 60)).toString();
    }

    /** Mono 16-bit PCM sine tone of the given length. */
    static byte[] wav(int freq, int seconds) {
        int n = RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        // Six seconds at 22050 Hz give 132300 samples: 264600 data bytes after the 44-byte header.
        // The amplitude 8000 keeps each sample well inside the 16-bit range.
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * freq * i / RATE) * 8000));
        return b.array();
    }

    private static boolean ffmpeg(byte[] wav, File out, boolean video) {
        File ff = new File("/usr/bin/ffmpeg");
        if (!ff.canExecute()) return false;
        try {
            File in = File.createTempFile("tone", ".wav");
            Files.write(in.toPath(), wav);
            ProcessBuilder pb = video
                    ? new ProcessBuilder(ff.getPath(), "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=blue:s=320x240:d=6",
                    "-i", in.getPath(), "-shortest", "-c:v", "mpeg4", "-c:a", "aac", "-f", "mp4", out.getPath())
                    : new ProcessBuilder(ff.getPath(), "-y", "-loglevel", "error", "-i", in.getPath(),
                    "-f", ext(out.getName()).equals("mp3") ? "mp3" : ext(out.getName()).equals("aac") ? "adts" : "ipod", out.getPath());
            Process p = pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            boolean ok = p.waitFor() == 0 && out.length() > 0;
            in.delete();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    static byte[] image(String name, String ext) throws Exception {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, 160, 160);
        g.setColor(Color.WHITE);
        g.fillOval(40, 40, 80, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ext.equals("jpg") ? "jpg" : ext, out);
        return out.toByteArray();
    }
}
