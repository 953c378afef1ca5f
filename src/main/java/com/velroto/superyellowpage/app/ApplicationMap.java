/*
 * Holds process-wide app state in one lazily created instance: parsers, the YellowPageApi, four
 * DAOs over one shared DatabaseHelper2, the city and category lists and the search history. init
 * must run first, because doInitConfig fills spUtil and the other fields most methods read. Search
 * history sits in an insertion-ordered map: getAllSearchHistory merges it from two tab-joined
 * preference strings, insertNewHistory and sortAllHistory keep it newest first and at most 40
 * long, and saveAllHistory writes it back in the same format. Cities are parsed from cityJsonStr,
 * eagerly in setCityJsonStr or lazily in getCityList.
 */
package com.velroto.superyellowpage.app;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.cache.DiscCacheNameGenerator;
import com.velroto.superyellowpage.db.CustomDao;
import com.velroto.superyellowpage.db.DatabaseHelper2;
import com.velroto.superyellowpage.db.MemoryImageDao;
import com.velroto.superyellowpage.db.RecognitionTelephoneDao;
import com.velroto.superyellowpage.db.TelephoneDao;
import com.velroto.superyellowpage.entity.Category;
import com.velroto.superyellowpage.entity.City;
import com.velroto.superyellowpage.entity.RecognitionTelephone;
import com.velroto.superyellowpage.http.ThreadPoolManager;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.impl.VelrotoPageConfiguration;
import com.velroto.superyellowpage.parser.HomeEntityParser;
import com.velroto.superyellowpage.parser.SearchEntityParser;
import com.velroto.superyellowpage.service.IntelligentCacheService;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.JSONMappingUtil;
import com.velroto.superyellowpage.util.LogUtil;
import com.velroto.superyellowpage.util.SPUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationMap {
  private static final String TAG = ApplicationMap.class.getSimpleName();

  public SearchEntityParser searchEntityParser;
  public  HomeEntityParser homeParser;
  public FileNameGenerator mFileNameGenerator;

  /**
   * catList only receives the top-level categories picked by setCategories, while getCategoryById
   * searches allCats.
   */
  public List<Category> catList=new ArrayList<Category>();
  public List<Category> allCats=new ArrayList<Category>();
  public SPUtil spUtil;

  private Context context;

  /**
   * The JVM initializes the holder class on the first call, so the instance is created once and
   * only when first requested.
   */
  public static ApplicationMap getInstance() {
    return SingletonHolder.instance;
  }

  private static class SingletonHolder {
    private static final ApplicationMap instance = new ApplicationMap();
  }

  /**
   * Does no setup; fields that need a Context stay null until init runs doInitConfig.
   */
  ApplicationMap() {
  }

  public List<City> cityList=new ArrayList<City>();
  public String cityJsonStr;
  public YellowPageApi yellowPageApi;
  /**
   * Uses the stored application context, so it can only run after init has set it; doInitConfig
   * calls it last.
   */
  private void startCacheService(){
    LogUtil.i(TAG, "启动服务");
    Intent intentService=new Intent(context, IntelligentCacheService.class);
    context.startService(intentService);

  }


  public void onExit() {
  }

  /**
   * Must be assigned before getCategoryName runs, since that method dereferences it without a null
   * check.
   */
  public HashMap<String, String> hotCategoryName;


  /*====================search history=======================*/
  public LinkedHashMap<String, Long> searchHistoryMap=new LinkedHashMap<String, Long>();


  /**
   * Clears only the in-memory map; the saved preference strings keep the old history until
   * saveAllHistory runs.
   */
  public void clearAllHistory(){

    searchHistoryMap.clear();
  }

  /**
   * Order matters: spUtil must exist before APP_DB_PATH is read from preferences, and that path is
   * set before DatabaseHelper2 is built. mFileNameGenerator and the ThreadPoolManager instance
   * must exist before initImageLoader passes them to the image loader configuration.
   */
  protected void doInitConfig() {
    spUtil = new SPUtil(context);
    searchEntityParser = new SearchEntityParser();
    homeParser = new HomeEntityParser();

    yellowPageApi = VelrotoApiFactory.createYellowPageApi(context);

    mFileNameGenerator = new DiscCacheNameGenerator();
    Constant.APP_DB_PATH = spUtil.getStringVal("APP_DB_PATH", "");

    DatabaseHelper2 dbHelper2 = new DatabaseHelper2(context);
    this.memoryImageDao = new MemoryImageDao(dbHelper2);
    this.customDao = new CustomDao(dbHelper2);
    this.telephoneDao = new TelephoneDao(dbHelper2);
    this.recognizeDao = new RecognitionTelephoneDao(dbHelper2);
    ThreadPoolManager.getInstance();
    initImageLoader(context);
    startCacheService();
  }
  public MemoryImageDao memoryImageDao;
  public TelephoneDao telephoneDao;
  public CustomDao customDao;
  public RecognitionTelephoneDao recognizeDao;

  /**
   * Only the first successful call takes effect, keeping the application context of the passed
   * one; later calls are logged and their configuration ignored. synchronized stops two concurrent
   * first calls from both running doInitConfig. A null configuration or context throws
   * IllegalArgumentException.
   */
  public synchronized void init(VelrotoPageConfiguration conf) {
    if (conf == null) {
      throw new IllegalArgumentException("VelrotoPageConfiguration is null");
    } else {
      Context context = conf.context;
      if (context == null) {
        throw new IllegalArgumentException("Context is null");
      } else {
        if (this.context == null) {
          LogUtil.i(TAG, "init ApplicationContext pid=" + android.os.Process.myPid());
          this.context = context.getApplicationContext();
          this.doInitConfig();
        } else {
          LogUtil.e(TAG, "repeate init");
        }

      }
    }
  }

  /**
   * Falls back to fifteen zeros when there is no telephony service or it reports no device id.
   */
  protected String getDeviceID(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm == null ? "000000000000000" : (tm.getDeviceId() == null ? "000000000000000" : tm.getDeviceId());
  }


  /**
   * Exact, case-sensitive linear scan; null for a null name, an empty list or no match.
   */
  public City findCityByName(String cityName) {
    if (cityName == null || cityList == null || cityList.size() == 0) {
      return null;
    } else {
      for (City c : cityList) {
        if (cityName.equals(c.getName())) {
          return c;
        }
      }
      return null;
    }
  }

  /**
   * The i-th keyword pairs with the i-th date: "bank\tpizza" with "1800\t1700" gives bank=1800,
   * pizza=1700. putAll merges into the current map, so a keyword already present takes the stored
   * time, and nothing is re-sorted. A shorter date list throws ArrayIndexOutOfBoundsException; a
   * non-numeric date throws NumberFormatException.
   */
  public void getAllSearchHistory(){
    LinkedHashMap<String, Long> historyMap=new LinkedHashMap<String, Long>();
    String keyword=spUtil.getStringVal("keywords","");
    String dateStr=spUtil.getStringVal("date", "");
    if (!"".equals(keyword) && !"".equals(dateStr)) {
      String[] keywords=keyword.split("\t");
      String[] dates=dateStr.split("\t");
      for(int i=0;i<keywords.length;i++){
        historyMap.put(keywords[i], Long.valueOf(dates[i]));
      }


    }
    searchHistoryMap.putAll(historyMap);
    historyMap.clear();
  }
  public Category getCategoryById(String catid){
    for(Category category:allCats){
      if(catid.equals(category.getId())){
        return category;
      }
    }
    return null;
  }

  public String getCategoryName(String catname) {
    if (hotCategoryName.containsKey(catname)) {
      return hotCategoryName.get(catname);
    } else {
      return catname;
    }
  }


  public int getCityIdByName(String cityName) {
    for (City city : cityList) {
      if (city.getName().equals(cityName)) {
        return city.getId();
      }
    }
    return -1;
  }

  /**
   * Returns the shared list itself, so callers can change the cached cities; parsing happens only
   * while it is empty.
   */
  public List<City> getCityList() {
    LogUtil.e(TAG,"getCityList size="+cityList.size()+"cityJsonStr="+cityJsonStr);
    if (cityList.size() <= 0) {
      List<City> tmp = parseCityList();
      if (tmp != null && tmp.size() > 0) {
        cityList.addAll(tmp);
      }
    }
    return cityList;
  }

  public String getPreviousUrl(){
    String url=spUtil.getStringVal("forward_url", "");
    return url;
  }

  /**
   * The task executor and the cached-image executor are the same ThreadPoolManager executor; the
   * memory cache is capped at 25 percent, and disc file names come from mFileNameGenerator.
   */
  public void initImageLoader(Context context) {
    DisplayImageOptions defaultOptions=new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();                              // 创建配置过得DisplayImageOption对象
    ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
        .taskExecutor(ThreadPoolManager.getInstance().getExecutor())
        .taskExecutorForCachedImages(ThreadPoolManager.getInstance().getExecutor())
        .threadPoolSize(3)
        .threadPriority(Thread.NORM_PRIORITY -1)
        .tasksProcessingOrder(QueueProcessingType.FIFO)
        .memoryCacheSizePercentage(25)
        .defaultDisplayImageOptions(defaultOptions)
        .discCacheFileNameGenerator(mFileNameGenerator)
        .build();
    ImageLoader.getInstance().init(config);
  }


  /**
   * Null or empty keywords are ignored; a repeated keyword gets the current time and the re-sort
   * moves it to the front.
   */
  public void insertNewHistory(String keyword){
    if (keyword != null && !"".equals(keyword)) {
      searchHistoryMap.put(keyword, System.currentTimeMillis());
      this.sortAllHistory();
    }
  }



  /**
   * Keys and values come from the same map, so index i of both arrays is one entry. Example:
   * {bank=1800, pizza=1700} saves "bank\tpizza" and "1800\t1700", with no trailing tab. An empty
   * map saves two empty strings, which getAllSearchHistory reads as no history.
   */
  public void saveAllHistory(){
    StringBuffer sb_keywords=new StringBuffer();
    StringBuffer sb_dates=new StringBuffer();
    Set<String> keywords=searchHistoryMap.keySet();
    Collection<Long> dates=searchHistoryMap.values();
    Object[] keysArray=keywords.toArray();
    Object[] datesArray=dates.toArray();
    for(int i=0;keysArray!=null && i<keysArray.length;i++){
      sb_keywords.append(keysArray[i].toString());
      sb_dates.append(datesArray[i].toString());
      if(i!=searchHistoryMap.size()-1){
        sb_keywords.append("\t");
        sb_dates.append("\t");
      }
    }

    spUtil.putStringVal(new String[]{"keywords","date"}, new String[]{sb_keywords.toString(),sb_dates.toString()});

  }


  /**
   * Replaces catList with only the categories whose parent id is "0".
   */
  public void setCategories(List<Category> categories){
    catList.clear();
    for(Category category:categories){
      if("0".equals(category.getPid()))
        catList.add(category);
    }
  }


  /**
   * If parsing yields nothing, the list stays empty rather than keeping the old cities.
   */
  public synchronized void setCityJsonStr(String jsonStr) {
    cityJsonStr = jsonStr;
    if (this.cityList.size() > 0) {
      this.cityList.clear();
    }

    List<City> tmp = this.parseCityList();
    if (tmp != null && tmp.size() > 0) {
      this.cityList.addAll(tmp);
    }

  }

  /**
   * Null unless status is "0" and the cities string is longer than 100 characters; a missing key
   * or malformed JSON is caught and also gives null.
   */
  protected List<City> parseCityList() {
    List<City> cityList = null;
    if (cityJsonStr != null && !"".equals(cityJsonStr)) {
      try {
        JSONObject jObj = new JSONObject(cityJsonStr);
        String status = jObj.getString("status");
        if (status != null && status.equals("0")) {
          String citys = jObj.getString("cities");
          if (citys != null && citys.length() > 100) {
            cityList = JSONMappingUtil.json2City(citys);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return cityList;
  }

  /**
   * Sorts by timestamp descending and reinserts, so the map iterates newest first; with 41 entries
   * the oldest is dropped. Collections.sort is stable, so equal timestamps keep their prior order.
   */
  public void sortAllHistory(){
    List<Map.Entry<String,Long>> entries=new ArrayList<Map.Entry<String, Long>>(searchHistoryMap.entrySet());
    Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
      @Override
      public int compare(Map.Entry<String, Long> entry, Map.Entry<String, Long> entry2) {
        return entry2.getValue().compareTo(entry.getValue());
      }
    });
    searchHistoryMap.clear();

    if(entries.size()>40)
      entries=entries.subList(0,40);
    for(int i=0;i<entries.size();i++){
      Map.Entry<String,Long> entry=entries.get(i);
      LogUtil.i(TAG,"sortAllHistory "+entry.toString());
      searchHistoryMap.put(entry.getKey(),entry.getValue());
    }

  }
  public Category disCategory;
  public RecognitionTelephone incoming;

}
