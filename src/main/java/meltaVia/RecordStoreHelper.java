/*
 * Wraps one RMS record store, which the constructor opens and creates if it is missing. saveText
 * keeps the text in record 1, and loadText joins every record into one string. Both close the
 * store when they finish, so each helper serves one call.
 */
package meltaVia;

import javax.microedition.rms.RecordStore;

public class RecordStoreHelper  {

	public String name;
	private RecordStore store=null;

public RecordStoreHelper(String name) throws Exception {
	this.name=name;
	store=RecordStore.openRecordStore(name,true);
}

public boolean saveText(String text) throws Exception{
	boolean result=true;
	byte[] b=text.getBytes();
	
	// Overwrites record 1 once any record exists, so only the latest text is kept.
	if (store.getNumRecords()>0) store.setRecord(1, b, 0, b.length);
	else store.addRecord(b, 0, b.length);	
	
	closeStore();
	return result;
}

public String loadText() throws Exception{
	String result="";
	// Each record is read into this 100-byte buffer in turn, and only its first len bytes are
	// appended.
	byte[] b=new byte[100];
	int len=0;
	if(store.getNumRecords()>0) {
		int rid = 0;
		for(rid=1;rid<=store.getNumRecords();++rid) {
			len = store.getRecord(rid, b, 0);
			String s=new String(b, 0, len);
			result+=s;
		}
	
	} else {
		// Returned in place of text when the store has no records.
		result="NO RECORD";
	}
	
	System.out.println(name+" : "+result);
	closeStore();
	return result;
}

private void closeStore(){	
	try{store.closeRecordStore();}catch(Exception ee){}
}




}
