/*
 * Checks the JSON mapper built by RestAPIImpl. An order answer with a string date, a numeric date,
 * nested addresses and car info must read into ParamRespOrderInfo and write back, and an empty
 * address-base answer must convert to the v1 form. The default time zone is set to GMT+03:00 and
 * restored in finally, because dates are written in the default zone and the expected strings
 * depend on it.
 */
package lime.taxi.key.lib.web;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.TimeZone;

import org.junit.Test;

import lime.taxi.taxiclient.webAPIv1.ParamRespAddressData;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class RestObjectMapperTest {

	@Test
	public void orderInfoWithDatesAndAddressesRoundTrips() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
		try {
			ObjectMapper mapper = RestAPIImpl.buildObjectMapper();
			String json = "{\"idx\":17,\"refId\":\"r-1\",\"state\":3,"
					+ "\"createtime\":\"2024-05-01T13:30:00.000+0200\",\"endtime\":1714565700000,"
					+ "\"addressList\":[{\"address\":\"Lenina 1\",\"coord\":{\"lat\":55.75,\"lon\":37.61},"
					+ "\"serializedAddress\":{\"idx\":10,\"type\":\"building\",\"comment\":\"p2\"}},"
					+ "{\"address\":\"Mira 5\",\"coord\":{\"lat\":55.8,\"lon\":37.5}}],"
					+ "\"autoinfo\":{\"idx\":5,\"auto_model\":\"Lada\",\"waiting\":4,\"coord\":{\"lat\":55.7,\"lon\":37.6}}}";

			ParamRespOrderInfo info = mapper.readValue(json, ParamRespOrderInfo.class);
			// The createtime string's +0200 offset is applied on reading, so it equals that
			// instant's epoch milliseconds. The numeric endtime is read as epoch milliseconds as
			// it stands.
			assertEquals(1714563000000L, info.getCreatetime().getTime());
			assertEquals(1714565700000L, info.getEndtime().getTime());
			assertEquals(2, info.getAddressList().size());
			assertEquals("Mira 5", info.getAddressList().get(1).getAddress());
			assertEquals(55.8, info.getAddressList().get(1).getCoord().getLat(), 0);
			// Only the first address carries a serializedAddress, and its fields, comment
			// included, must survive the round trip.
			assertEquals("building", info.getAddressList().get(0).getSerializedAddress().getType());
			assertEquals(10, info.getAddressList().get(0).getSerializedAddress().getIdx());
			assertEquals(4, info.getAutoinfo().getWaiting());
			assertEquals(37.6, info.getAutoinfo().getCoord().getLon(), 0);

			JsonNode back = mapper.readTree(mapper.writeValueAsString(info));
			// Writing uses the default +0300 zone, so the createtime instant appears one hour
			// later on the clock than in the +0200 input. The numeric endtime comes back as a
			// string with milliseconds and an offset.
			assertEquals("2024-05-01T14:30:00.000+0300", back.get("createtime").asText());
			assertEquals("2024-05-01T15:15:00.000+0300", back.get("endtime").asText());
			assertEquals("Lenina 1", back.get("addressList").get(0).get("address").asText());
			assertEquals(37.61, back.get("addressList").get(0).get("coord").get("lon").asDouble(), 0);
			assertEquals("p2", back.get("addressList").get(0).get("serializedAddress").get("comment").asText());
			assertEquals("Lada", back.get("autoinfo").get("auto_model").asText());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void anAddressBaseAnswerWithoutDataPrintsInTheOldForm() throws Exception {
		// An empty object gives a v2 answer with no data. createFrom turns it into the v1 class,
		// whose toString prints null for both the data length and the cost list.
		lime.taxi.taxiclient.webAPIv2.ParamRespAddressData answer = RestAPIImpl.buildObjectMapper()
				.readValue("{}", lime.taxi.taxiclient.webAPIv2.ParamRespAddressData.class);
		assertEquals("ParamRespAddressData [data.length=null, estimCostList=null]",
				ParamRespAddressData.createFrom(answer).toString());
	}
}
