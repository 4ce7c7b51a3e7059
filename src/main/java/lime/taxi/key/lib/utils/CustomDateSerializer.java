package lime.taxi.key.lib.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a Date for the server as ISO-8601 text with the zone offset, e.g.
 * 2024-05-01T14:30:00.000+0300, so the instant is kept whatever the device zone.
 */
public class CustomDateSerializer extends JsonSerializer<Date> {

	public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	@Override
	public void serialize(Date value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		// SimpleDateFormat is not thread safe, so each call makes its own
		gen.writeString(new SimpleDateFormat(FORMAT, Locale.US).format(value));
	}
}
