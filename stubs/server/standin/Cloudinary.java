/*
 * Stand-in for Cloudinary's upload API (POST https://api.cloudinary.com/v1_1/<cloud>/<type>/upload,
 * a signed multipart form), see StandIn. The uploaded file is stored as an image of the stand-in
 * and the answer carries its URL, as Cloudinary's does. An image upload of a file that is not an
 * image (JPEG, PNG, GIF, WebP) fails with Cloudinary's "Invalid image file"; a form without a
 * file or a signature fails too.
 */
package standin;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

final class Cloudinary {

    private Cloudinary() {
    }

    static JSONObject answer(StandIn s, String path, JSONObject d) throws JSONException {
        String[] at = path.split("/"); // "", "v1_1", cloud, resource type, "upload"
        if (at.length != 5 || !at[4].equals("upload")) {
            return null;
        }
        JSONObject file = d.optJSONObject("file");
        if (file == null) {
            return error("Missing required parameter - file");
        }
        // Only presence is checked here; Cloudinary also rejects a signature that does not match.
        if (d.optString("api_key").isEmpty() || d.optString("signature").isEmpty()) {
            return error("Missing required parameter - api_key");
        }
        byte[] bytes = Base64.getDecoder().decode(file.getString("base64"));
        String type = at[3];
        String format = imageFormat(bytes);
        if (format == null && (type.equals("image") || type.equals("auto"))) {
            return error("Invalid image file");
        }
        if (format == null) {
            String name = file.optString("filename");
            format = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin";
        }
        String publicId = d.optString("public_id", "upload_" + s.nextId());
        String url = s.putImage(publicId + "." + format, file.getString("base64"));
        // url and secure_url match here; Cloudinary's url is plain http.
        return new JSONObject().put("public_id", publicId).put("format", format)
                .put("resource_type", type.equals("auto") ? "image" : type).put("bytes", bytes.length)
                .put("original_filename", file.optString("filename")).put("url", url).put("secure_url", url);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message));
    }

    private static String imageFormat(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        return null;
    }
}
