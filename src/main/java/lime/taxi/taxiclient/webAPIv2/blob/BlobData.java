package lime.taxi.taxiclient.webAPIv2.blob;

import java.io.Serializable;

/**
 * Base of the blob kinds GoogleBlobData and YandexBlobData.
 */
public abstract class BlobData implements Serializable {
  private static final long serialVersionUID = 1L;
}
