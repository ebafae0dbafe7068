// Part of the stand-in for the registration service (see BackendServer): the persons it knows (seed.json
// "persons"), the ID cards uploaded for them, and the face check, which compares a live face with the face it
// holds for the person plainly from the pixels.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Persons {
    /** Face check codes: the face of the uploaded ID card matched, the face on file matched, no match. */
    private static final String CARD_MATCH = "04";
    private static final String FILE_MATCH = "05";
    private static final String NO_MATCH = "06";
    /** Cells per side of a face's mask. */
    private static final int GRID = 16;
    /** A pixel belongs to the face when its luminance is this far from the ground's. */
    private static final int DIFF = 40;

    private final Map<String, boolean[]> fileFaces = new HashMap<>();
    private final Map<String, boolean[]> cardFaces = new HashMap<>();
    private final Map<String, JsonObject> cards = new HashMap<>();

    /**
     * Each person's photo on file is made here: a grey picture of the seed's size with a dark face at the
     * seed's box {x, y, width, height}, as a camera frame shows one.
     */
    Persons(JsonArray seed) {
        for (JsonElement element : seed) {
            JsonObject person = element.getAsJsonObject();
            JsonObject photo = person.getAsJsonObject("photo");
            JsonArray box = photo.getAsJsonArray("face");
            BufferedImage image = new BufferedImage(photo.get("width").getAsInt(), photo.get("height").getAsInt(),
                    BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    boolean face = x >= box.get(0).getAsInt() && x < box.get(0).getAsInt() + box.get(2).getAsInt()
                            && y >= box.get(1).getAsInt() && y < box.get(1).getAsInt() + box.get(3).getAsInt();
                    image.setRGB(x, y, face ? 0x303030 : 0x808080);
                }
            }
            fileFaces.put(person.get("identityId").getAsString(), face(image, 0, 0, image.getWidth(), image.getHeight()));
        }
    }

    /**
     * saveCertImg.do: stores the card {identityId, cName, startDate, endDate, frontImg, backImg} and keeps
     * the face of its front (on the left third, where the card's photo is) for the face check; the card's id.
     */
    String saveCard(String body) {
        JsonObject card = JsonParser.parseString(body).getAsJsonObject();
        String identityId = person(card);
        BufferedImage front = image(card, "frontImg");
        boolean[] face = face(front, 0, 0, front.getWidth() / 3, front.getHeight());
        if (face != null) {
            cardFaces.put(identityId, face);
        }
        String id = "card-" + (cards.size() + 1);
        cards.put(id, card);
        return id;
    }

    /** faceCompare.do: {identityId, faceImg, ...} -> the code of the face check. */
    String compareFace(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String identityId = person(request);
        BufferedImage live = image(request, "faceImg");
        boolean[] face = face(live, 0, 0, live.getWidth(), live.getHeight());
        boolean[] card = cardFaces.get(identityId);
        boolean[] held = card != null ? card : fileFaces.get(identityId);
        if (face == null || !same(face, held)) {
            return NO_MATCH;
        }
        return card != null ? CARD_MATCH : FILE_MATCH;
    }

    private String person(JsonObject request) {
        JsonElement id = request.get("identityId");
        if (id == null || !fileFaces.containsKey(id.getAsString())) {
            throw new IllegalArgumentException("no such person: " + id);
        }
        return id.getAsString();
    }

    /** The image that the Base64 text of key holds (JPEG, as the app sends it). */
    private static BufferedImage image(JsonObject request, String key) {
        BufferedImage image = null;
        try {
            JsonElement text = request.get(key);
            image = text == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(text.getAsString())));
        } catch (IOException | IllegalArgumentException e) {
            // not an image: answered below
        }
        if (image == null) {
            throw new IllegalArgumentException("no image in " + key);
        }
        return image;
    }

    /**
     * The face in the region (x, y, w, h) of an image: the pixels that stand clearly apart from the region's
     * border, as a GRID x GRID mask of the square around them, so that it shows the face's shape whatever its
     * place and size. null when nothing stands apart.
     */
    private static boolean[] face(BufferedImage image, int x, int y, int w, int h) {
        long sum = 0;
        for (int i = 0; i < w; i++) {
            sum += luma(image, x + i, y) + luma(image, x + i, y + h - 1);
        }
        for (int j = 0; j < h; j++) {
            sum += luma(image, x, y + j) + luma(image, x + w - 1, y + j);
        }
        int ground = (int) (sum / (2 * w + 2 * h));
        int x0 = w, y0 = h, x1 = -1, y1 = -1;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                if (Math.abs(luma(image, x + i, y + j) - ground) > DIFF) {
                    x0 = Math.min(x0, i);
                    x1 = Math.max(x1, i);
                    y0 = Math.min(y0, j);
                    y1 = Math.max(y1, j);
                }
            }
        }
        if (x1 < 0) {
            return null;
        }
        float side = Math.max(x1 - x0 + 1, y1 - y0 + 1) * 1.25f;
        float cx = (x0 + x1 + 1) / 2f;
        float cy = (y0 + y1 + 1) / 2f;
        boolean[] mask = new boolean[GRID * GRID];
        for (int j = 0; j < GRID; j++) {
            for (int i = 0; i < GRID; i++) {
                int px = (int) (cx + ((i + 0.5f) / GRID - 0.5f) * side);
                int py = (int) (cy + ((j + 0.5f) / GRID - 0.5f) * side);
                mask[j * GRID + i] = px >= 0 && px < w && py >= 0 && py < h
                        && Math.abs(luma(image, x + px, y + py) - ground) > DIFF;
            }
        }
        return mask;
    }

    /** Two faces are the same when their masks differ in under a twentieth of the cells. */
    private static boolean same(boolean[] a, boolean[] b) {
        int differ = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                differ++;
            }
        }
        return differ * 20 < a.length;
    }

    private static int luma(BufferedImage image, int x, int y) {
        int c = image.getRGB(x, y);
        return (77 * (c >> 16 & 255) + 150 * (c >> 8 & 255) + 29 * (c & 255)) >> 8;
    }
}
