/*
 * Represents blob data of the yandex kind; Jackson skips unknown JSON fields, and toString reports
 * the fixed type.
 */
package lime.taxi.taxiclient.webAPIv2.blob;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YandexBlobData extends BlobData {

  @Override
  public String toString() {
    return "YandexBlobData [type=" + "yandex" + "]";
  }
}
