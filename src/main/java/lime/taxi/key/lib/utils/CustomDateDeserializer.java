/*
 * Turns a JSON date value into a Date. An integer token is read as epoch milliseconds, and any
 * other token is parsed as text against the pattern that CustomDateSerializer writes, so both
 * directions share one format string.
 */
package lime.taxi.key.lib.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a Date from the server: text in CustomDateSerializer.FORMAT or a number of epoch
 * milliseconds.
 */
public class CustomDateDeserializer extends JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		if (p.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
			return new Date(p.getLongValue());
		}
		String text = p.getValueAsString();
		try {
			// Locale.US keeps parsing independent of the device language.
			return new SimpleDateFormat(CustomDateSerializer.FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			// Text that does not match the pattern becomes Jackson's own format error, which names
			// the expected pattern.
			throw ctxt.weirdStringException(text, Date.class, "expected " + CustomDateSerializer.FORMAT);
		}
	}
}
