/*
 * Holds one favorite's fields in memory. Each setter and getter pair writes or reads one private
 * field with no checks, so any value, null included, is kept as given. FavoritesDataBaseTest fills
 * the title, then reads the ID and title back after SelectFavoritesTable.
 */
package com.cylelio.baking;

/**
 * One stored favorite: a row of the Favorites table in FavoritesDataBase.
 */
public class FavoritesList {

	/**
	 * The database assigns this ID. FavoritesDataBaseTest shows the first inserted row getting 0,
	 * and DeleteFavoritesItem selects rows by this value.
	 */
	private int m_ID;
	private String m_Title;
	private String m_Description;
	private String m_PubDate;
	private String m_Image;
	private String m_Url;
	private String m_Content;

	public void SetID(int id) { m_ID = id; }
	public int GetID() { return m_ID; }

	public void SetTitle(String title) { m_Title = title; }
	public String GetTitle() { return m_Title; }

	public void SetDescription(String description) { m_Description = description; }
	public String GetDescription() { return m_Description; }

	public void SetPubDate(String pubDate) { m_PubDate = pubDate; }
	public String GetPubDate() { return m_PubDate; }

	public void SetImage(String image) { m_Image = image; }
	public String GetImage() { return m_Image; }

	public void SetUrl(String url) { m_Url = url; }
	public String GetUrl() { return m_Url; }

	public void SetContent(String content) { m_Content = content; }
	public String GetContent() { return m_Content; }
}
