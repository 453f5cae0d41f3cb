/*
 * Stand-in for the backend's master-image-upload family (/sapi/v3/master-image-upload), see StandIn.
 * TEMP_IMAGE_UPLOAD takes a picture ahead of the form it goes with: {mod, image_type, file_name,
 * file_data (Base64)}, at the top level, with no data_arr. The stand-in keeps it as an image of its
 * own and a row of the table "temp_images" {image_id, image_type, file_name, full_path}, and answers
 * status "202" with {image_id, full_path}; a form then sends the ids (ADD_COMPLAINT's complaint_image).
 * A picture that is not a JPEG or PNG is refused with "400", one larger than 1 MB with "413".
 */
package standin;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

final class MasterImageUpload {

    static final int MAX_BYTES = 1024 * 1024;

    private MasterImageUpload() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("TEMP_IMAGE_UPLOAD")) {
            return null;
        }
        String type = d.optString("image_type");
        String name = d.optString("file_name");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(d.optString("file_data"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (type.isEmpty() || name.isEmpty()) {
            return StandIn.fail("400", "Give the image's type and file name.");
        }
        if (!isImage(bytes)) {
            return StandIn.fail("400", "The file is not a JPEG or PNG image.");
        }
        if (bytes.length > MAX_BYTES) {
            return StandIn.fail("413", "The image is " + bytes.length / 1024 + " KB; at most 1024 KB is taken.");
        }
        String id = s.nextId();
        String url = s.putImage("temp-" + id + "-" + name, d.getString("file_data"));
        s.table("temp_images").put(new JSONObject().put("image_id", id).put("image_type", type)
                .put("file_name", name).put("full_path", url));
        return new JSONObject().put("status", "202").put("status_message", "Image uploaded")
                .put("data", new JSONObject().put("success", new JSONObject().put("image_id", id).put("full_path", url)));
    }

    private static boolean isImage(byte[] b) {
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return jpeg || png;
    }
}
