/*
 * Gives one shared MongoDB client for the ghtorrent database and fetches commit documents by sha.
 * Callers pass either a project's commit list or a user's commit list, and the shas become an
 * in-filter on the commits collection. Gson maps each returned document, through JSON, into a
 * MongoCommitModel. The client is created on first use and close discards it, so the next call
 * opens a new one.
 */
package com.telvavan.pa.db;

import com.telvavan.pa.common.Const;
import com.telvavan.pa.common.Debug;
import com.telvavan.pa.model.CommitModel;
import com.telvavan.pa.model.ContributedUserModel;
import com.telvavan.pa.model.MongoCommitModel;
import com.telvavan.pa.model.ProjectCommitModel;
import com.google.gson.Gson;
import com.mongodb.Block;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;

public class MongoProvider {

	private static MongoProvider sInstance = null;

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static MongoProvider getInstance() {
		if (sInstance == null)
			sInstance = new MongoProvider();

		return sInstance;
	}

	private MongoProvider() {
	}

	/**
	 * Created lazily by getClient and reset to null by close.
	 */
	private MongoClient client;

	Block<Document> printBlock = new Block<Document>() {
		@Override
		public void apply(Document document) {
			System.out.println(document.toJson());
		}
	};

	public void test() {
		MongoDatabase database = getClient().getDatabase("ghtorrent");
		database.getCollection("commits").find(Filters.eq("sha", "01036f0ff5876be996affda71ad4c721f3ee92a5")).limit(1)
				.forEach(printBlock);
		// Closing here means the next call to getClient opens a fresh client.
		close();
	}

	// get all data of project
	public List<MongoCommitModel> getAllCommitData(List<ProjectCommitModel> commitList) {
		List<MongoCommitModel> result = new ArrayList<MongoCommitModel>();

		List<String> shaList = new ArrayList<String>();

		// Empty or null input returns an empty list without contacting the server.
		if (commitList == null || commitList.size() == 0)
			return result;

		for (ProjectCommitModel commit : commitList) {
			shaList.add(commit.getSha());
		}
		
    	MongoCursor<Document> cursor = getCommitCursor(shaList);
    	Gson gson = new Gson();
    	
    	while(cursor.hasNext())
    	{
    		Document doc = cursor.next();

    		// Gson ignores JSON fields that MongoCommitModel does not declare.
    		result.add(gson.fromJson(doc.toJson(), MongoCommitModel.class));
    	}
    	cursor.close();
    	
    	Debug.d("[getAllCommitData]size : " + result.size());
    	
		return result;
	}

	// get commit data of user
	public List<MongoCommitModel> getAllCommitData(ContributedUserModel user) {
		List<MongoCommitModel> result = new ArrayList<MongoCommitModel>();

		List<String> shaList = new ArrayList<String>();
		
		// An empty commit list still queries; an empty in-filter matches nothing, so the result is
		// empty.
		if( user.getCommitList() == null ) return result;
		
		for (CommitModel commit : user.getCommitList()) {
			shaList.add(commit.getSha());
		}
		
    	MongoCursor<Document> cursor = getCommitCursor(shaList);
    	Gson gson = new Gson();
    	
    	while(cursor.hasNext())
    	{
    		Document doc = cursor.next();

    		result.add(gson.fromJson(doc.toJson(), MongoCommitModel.class));
    	}
    	cursor.close();

		return result;
	}

	public MongoCursor<Document> getCommitCursor(List<String> shaList)
	{
		MongoDatabase database = getClient().getDatabase("ghtorrent");
    	// At most 100 documents come back however many shas are passed; with 250 shas, at most 100
    	// models result.
    	return database.getCollection("commits").find(Filters.in("sha", shaList)).limit(100).iterator();
	}

	public MongoCursor<Document> getAllCommitDataCursor(ContributedUserModel user) {
		
		List<String> shaList = new ArrayList<String>();
		
		// Returns null rather than a cursor when there is no commit list, so callers must check
		// before iterating and close any cursor they get.
		if( user.getCommitList() == null ) return null;
		
		for (CommitModel commit : user.getCommitList()) {
			shaList.add(commit.getSha());
		}
		
    	return getCommitCursor(shaList);
	}
	
	public void close() {
		if (client == null)
			return;

		client.close();
		client = null;
	}

	public MongoClient getClient() {
		if (client == null) {
			MongoCredential credential = MongoCredential.createCredential("db_user", "ghtorrent", "PASSWORD_PLACEHOLDER".toCharArray());

			client = new MongoClient(new ServerAddress(Const.SERVER, 27017), Arrays.asList(credential));
		}
		return client;
	}
}
