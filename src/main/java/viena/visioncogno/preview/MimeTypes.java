package viena.visioncogno.preview;

/**
 * Maps a lower-case file extension to the name of its type icon.
 */
public class MimeTypes {

	public static String getIconForExt(String extension) {
		switch (extension) {
			case "jpg": case "jpeg": case "png": case "gif": case "bmp":
				return "type_image";
			case "mp4": case "3gp": case "avi": case "flv": case "wmv": case "mkv":
				return "type_video";
			case "pdf":
				return "type_pdf";
			default:
				return null;
		}
	}
}
