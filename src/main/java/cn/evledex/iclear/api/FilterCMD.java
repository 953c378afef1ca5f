package cn.evledex.iclear.api;

/** 
 * 从网络拉取回来的数据，对其中的活动和参与者进行过滤
 **/	
public enum FilterCMD {
	/**
	 * The first argument of setQueryFilter filters activities; FILTER_ALL there also filters
	 * attendees.
	 */
	FILTER_CANCEL,		//过滤已取消的活动(status = 2)
	FILTER_DELETE,		//过滤参与人——脏数据(partstat = 3)
	FILTER_IGNORE,		//过滤参与人——已忽略(partstat = 2)
	FILTER_DEL_IGNORE,			//过滤参与人——已忽略与脏数据(partstat = 2或3)
	FILTER_ALL			//过滤已取消的活动，以及已忽略与脏数据的参与人
}
