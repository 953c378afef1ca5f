/*
 * Decodes an offline, per-city shop directory held in an index file and a data file. decodeById
 * reloads the index header when the city id changes; readIcHeader decompresses the header block
 * into JSON mapping category ids to offsets and records in headerOffset where that block ends.
 * readCategoryItems then seeks to a category's offset past the header and decompresses a JSON
 * array of (offset, length) pairs, which readShopItem and parseShopItem turn into ShopItems from
 * the data file. Each block is made decompressible by prefixing the same ten fixed bytes before
 * BytesUtil.decompress. categoryJson and headerOffset are static, so every instance reads the
 * header last loaded by any instance.
 */
package com.velroto.superyellowpage.business;

import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.entity.TelephoneNum;
import com.velroto.superyellowpage.util.BytesUtil;
import com.velroto.superyellowpage.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDatDecoder {

  private static final String TAG = CategoryDatDecoder.class.getSimpleName();
  /**
   * Set by every readIcHeader call, including through loadIcDataHeader, and added to each category
   * offset in readCategoryItems.
   */
  private static  int headerOffset;
  /**
   * Starts at -1 so the first decodeById call with any other id loads the header.
   */
  private int cityId = -1;
  private String dirPath;
  private String icFileName;
  private String dataFileName;
  private static String categoryJson;

  /**
   * Reads at most 2048 bytes at offset, so a record longer than what was read is rejected. A
   * missing file throws RuntimeException, while an I/O error or bad length gives null.
   */
  private ShopItem readShopItem(int offset, int len) {
    File dataFile = new File(this.dirPath + this.dataFileName);
    if (dataFile.exists()) {
      try {
        RandomAccessFile raf = new RandomAccessFile(dataFile, "r");
        raf.seek((long)offset);
        byte[] compressed = new byte[2048];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = raf.read(compressed, 0, 2048);

        if (n != -1) {
          out.write(compressed, 0, n);
        }

        raf.close();
        out.flush();
        compressed = out.toByteArray();
        out.close();
        if (len < 2 || len > compressed.length) {
          LogUtil.e(TAG, "invalid item length " + len + " at offset " + offset);
          return null;
        }
        // Example: len 300 makes a 308-byte buffer; the loop below copies record bytes 2 to 299
        // into positions 10 to 307, so the record's first two bytes are replaced by the ten fixed
        // bytes.
        byte[] zipdata = new byte[len + 8];
        zipdata[0] = 31;
        zipdata[1] = -117;
        zipdata[2] = 8;
        zipdata[3] = 0;
        zipdata[4] = 0;
        zipdata[5] = 0;
        zipdata[6] = 0;
        zipdata[7] = 0;
        zipdata[8] = 0;
        zipdata[9] = 3;

        for (int i = 2; i < len; ++i) {
          zipdata[i + 8] = compressed[i];
        }

        String json = BytesUtil.decompress(zipdata);
        return parseShopItem(json, offset);
      } catch (FileNotFoundException ex) {
        ex.printStackTrace();
      } catch (IOException ex) {
        ex.printStackTrace();
      }

      return null;
    } else {
      throw new RuntimeException("file not exists " + this.dirPath + this.dataFileName);
    }
  }

  /**
   * id and name are required; logo, cat_id and tel are optional, but each tel entry needs tel_des,
   * tel_num and tel_type. A missing required key or type mismatch is caught and the whole item
   * becomes null, which parseShopItems skips.
   */
  private static ShopItem parseShopItem(String json, int offset) {
    LogUtil.i(TAG, "parseSearchItem:" + json);
    ShopItem item = new ShopItem();

    try {
      JSONObject e = new JSONObject(json);
      item.setId(e.getString("id"));
      item.setName(e.getString("name"));
      if (e.has("logo")) {
        item.setLogo(e.getString("logo"));
      }

      JSONArray catIds;
      int catIdsStr;
      if (e.has("cat_id")) {
        catIds = e.getJSONArray("cat_id");
        String[] catIdArray = new String[catIds.length()];

        for (catIdsStr = 0; catIdsStr < catIds.length(); ++catIdsStr) {
          catIdArray[catIdsStr] = catIds.getString(catIdsStr);
        }

        item.setCatIds(catIdArray);
      }

      if (e.has("tel")) {
        catIds = e.getJSONArray("tel");
        TelephoneNum[] tels = new TelephoneNum[catIds.length()];

        for (catIdsStr = 0; catIdsStr < catIds.length(); ++catIdsStr) {
          JSONObject posJobj = catIds.getJSONObject(catIdsStr);
          TelephoneNum num = new TelephoneNum();
          num.setTelDesc(posJobj.getString("tel_des"));
          num.setTelNum(posJobj.getString("tel_num"));
          num.setTelType(posJobj.getInt("tel_type"));
          tels[catIdsStr] = num;
        }

        item.setTels(tels);
      }

      item.setOffset(offset);
    } catch (JSONException ex) {
      ex.printStackTrace();
      item = null;
    }

    return item;
  }

  /**
   * Like readShopItem, but finds the block length by scanning instead of taking it from the
   * caller; an I/O error gives null.
   */
  private String readDecompressedBlock(int offset) {
    File dataFile = new File(this.dirPath + this.dataFileName);
    if (dataFile.exists()) {
      try {
        RandomAccessFile raf = new RandomAccessFile(dataFile, "r");
        raf.seek((long)offset);
        byte[] compressed = new byte[2048];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = raf.read(compressed, 0, 2048);

        if (n != -1) {
          out.write(compressed, 0, n);
        }

        raf.close();
        out.flush();
        compressed = out.toByteArray();
        out.close();

        // block ends at the first non-zero byte following two zero bytes
        int length;
        for (length = 0; length < n && (compressed[length] == 0 || length <= 1 || (compressed[length - 2] | compressed[length - 1]) != 0); ++length)
          ;
        // Example: bytes a,b,c,0,0,0,7 stop the scan at index 6, so length is 6 and the trailing
        // zeros stay in the block. If no such byte occurs within the n bytes read, length falls
        // back to 0.
        if (length >= n) {
          length = 0;
        }

        byte[] zipdata = new byte[length + 8];
        zipdata[0] = 31;
        zipdata[1] = -117;
        zipdata[2] = 8;
        zipdata[3] = 0;
        zipdata[4] = 0;
        zipdata[5] = 0;
        zipdata[6] = 0;
        zipdata[7] = 0;
        zipdata[8] = 0;
        zipdata[9] = 3;

        for (int i = 2; i < length; ++i) {
          zipdata[i + 8] = compressed[i];
        }

        return BytesUtil.decompress(zipdata);
      } catch (FileNotFoundException ex) {
        ex.printStackTrace();
      } catch (IOException ex) {
        ex.printStackTrace();
      }

      return null;
    } else {
      throw new RuntimeException("file not exists " + this.dirPath + this.dataFileName);
    }
  }

  /**
   * Only the first 4096 bytes of the index file are read, so the header block must end inside
   * them. Its first six bytes are skipped, not two as in the data-file readers.
   */
  private static String readIcHeader(String dirPath, String icFileName) {
    LogUtil.e(TAG,"dirPath="+dirPath+",icFileName="+icFileName);
    File icFile = new File(dirPath + icFileName);
    if (icFile.exists()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      try {
        FileInputStream e = new FileInputStream(icFile);
        byte[] compressed = new byte[4096];
        int n = e.read(compressed, 0, 4096);
        if (n != -1) {
          out.write(compressed, 0, n);
        }

        e.close();
        compressed = out.toByteArray();
        out.flush();
        out.close();

        int length;
        for (length = 0; length < compressed.length && (compressed[length] == 0 || length <= 1 || (compressed[length - 2] | compressed[length - 1]) != 0); ++length)
          ;
        if (length >= compressed.length) {
          length = 0;
        }

        // Category offsets in the header JSON are relative to this point, the end of the header
        // block.
        headerOffset=length;

        // Example: length 50 gives a 54-byte buffer; bytes 6 to 49 are copied to positions 10 to
        // 53.
        byte[] zipdata = new byte[length + 4];
        zipdata[0] = 31;
        zipdata[1] = -117;
        zipdata[2] = 8;
        zipdata[3] = 0;
        zipdata[4] = 0;
        zipdata[5] = 0;
        zipdata[6] = 0;
        zipdata[7] = 0;
        zipdata[8] = 0;
        zipdata[9] = 3;

        for (int i = 6; i < length; ++i) {
          zipdata[i + 4] = compressed[i];
        }

        String json1 = BytesUtil.decompress(zipdata);
        return json1;
      } catch (FileNotFoundException ex) {
        ex.printStackTrace();
      } catch (IOException ex) {
        ex.printStackTrace();
      }

      return null;
    } else {
      throw new RuntimeException("file not exists " + dirPath + icFileName);
    }
  }

  public CategoryDatDecoder() {
  }

  /**
   * A missing index file throws RuntimeException here. Null comes back when no header is loaded,
   * and when reading fails, since any exception from readCategoryItems is caught.
   */
  private List<ShopItem> decodeCategory(String categoryId) {
    List<ShopItem> shopItems = null;
    File icFile = new File(this.dirPath + this.icFileName);
    if (!icFile.exists()) {
      throw new RuntimeException("file not exists " + icFile.getAbsolutePath());
    }

    try {
      if (categoryJson != null) {
        LogUtil.e(TAG, "CATEGORY_JSON = " + categoryJson);
        shopItems = readCategoryItems(categoryId);
      } else {
        LogUtil.e(TAG, "decompress " + this.icFileName + " header failed");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return shopItems;
  }

  /**
   * A null cityId changes nothing; otherwise Integer.parseInt throws NumberFormatException for a
   * non-numeric id, and the shared header is reloaded as in decodeById.
   */
  private void initCity(String cityId, String dirPath, String icFileName, String dataFileName) {
    if (cityId != null && !cityId.equals(this.cityId)) {
      this.dirPath = dirPath;
      this.icFileName = icFileName;
      this.dataFileName = dataFileName;
      this.cityId = Integer.parseInt(cityId);
      LogUtil.e(TAG, "new OfflineCategoryDecoder instance");
      categoryJson = readIcHeader(dirPath, icFileName);
    } else {
      LogUtil.e(TAG, "OfflineCategoryDecoder not change city:" + cityId);
    }

  }

  /**
   * A category id absent from the header makes getInt throw JSONException, which is caught and
   * gives null.
   */
  private List<ShopItem> readCategoryItems(String categoryId) {
    try {
      JSONObject e = new JSONObject(categoryJson);
      int offset = e.getInt(categoryId);
      File icFile = new File(this.dirPath + this.icFileName);
      if (!icFile.exists()) {
        throw new RuntimeException("file not exists " + this.dirPath + this.icFileName);
      } else {
        RandomAccessFile raf = new RandomAccessFile(icFile, "r");
        raf.seek((long)(offset+headerOffset));
        byte[] compressed = new byte[2048];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = raf.read(compressed, 0, 2048);
        if (n != -1) {
          out.write(compressed, 0, n);
        }

        raf.close();
        out.flush();
        compressed = out.toByteArray();
        out.close();

        int length;
        for (length = 0; length < compressed.length && (compressed[length] == 0 || length <= 1 || (compressed[length - 2] | compressed[length - 1]) != 0); ++length)
          ;
        // Unlike the other readers, when no end marker is found the whole read is used instead of
        // length 0.
        if (length >= compressed.length) {
          length = compressed.length;
        }
        byte[] zipdata = new byte[length + 4];
        zipdata[0] = 31;
        zipdata[1] = -117;
        zipdata[2] = 8;
        zipdata[3] = 0;
        zipdata[4] = 0;
        zipdata[5] = 0;
        zipdata[6] = 0;
        zipdata[7] = 0;
        zipdata[8] = 0;
        zipdata[9] = 3;

        for (int i = 6; i < length; ++i) {
          zipdata[i + 4] = compressed[i];
        }

        String json = BytesUtil.decompress(zipdata);
        return parseShopItems(json);
      }
    } catch (JSONException ex) {
      ex.printStackTrace();
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Null or malformed JSON gives null. Records that fail to read or parse are skipped, so the list
   * can be shorter than the pair count.
   */
  private List<ShopItem> parseShopItems(String json) {
    if (json != null) {
      try {
        JSONArray jArray = new JSONArray(json);
        int[] positions = new int[jArray.length()];

        for (int posStr = 0; posStr < jArray.length(); ++posStr) {
          positions[posStr] = jArray.getInt(posStr);
        }

        List<ShopItem> items = new ArrayList<ShopItem>();

        // positions hold (offset, length) pairs
        ShopItem item;
        // Example: [120, 300, 420, 95] reads a 300-byte record at 120 and a 95-byte record at 420;
        // an odd trailing value is dropped by the integer division.
        for (int i = 0; i < positions.length / 2; ++i) {
          item = this.readShopItem(positions[i * 2], positions[i * 2 + 1]);
          if (item != null) {
            items.add(item);
          }
        }

        return items;
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }

    return null;
  }

  /**
   * Returns the header JSON without storing it in categoryJson, but still overwrites the static
   * headerOffset.
   */
  public static String loadIcDataHeader(String dirPath, String icFileName) {
    LogUtil.e(TAG,"dirPath="+dirPath+",icFileName="+icFileName);
    return readIcHeader(dirPath, icFileName);

  }



  /**
   * Paths are only replaced when the city id changes, so a call with the same id but other paths
   * keeps the earlier files.
   */
  public final List<ShopItem> decodeById(int cityId, String dirPath, String icFileName, String dataFileName, String categoryId) {
    if (cityId != this.cityId) {
      this.dirPath = dirPath;
      this.icFileName = icFileName;
      this.dataFileName = dataFileName;
      this.cityId = cityId;
      LogUtil.e(TAG, "new OfflineCategoryDecoder instance");
      categoryJson = readIcHeader(dirPath, icFileName);
    }
    LogUtil.i(TAG, "decodeDataById cityId=" + cityId + "***categoryId=" + categoryId);
    return this.decodeCategory(categoryId);
  }


}
