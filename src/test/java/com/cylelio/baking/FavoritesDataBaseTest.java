/*
 * Checks how FavoritesDataBase assigns IDs, using a temporary folder for its files. After a delete
 * leaves a gap, the next ID is one above the largest one in use, not the row count. This stops a
 * new row from sharing an ID with an old one, so a delete by ID removes exactly one row. The
 * insert and list helpers go through FavoritesList, and list renders rows as "id title" joined
 * with commas.
 */
package com.cylelio.baking;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDataBaseTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aNewIdIsOneAboveTheLargestSoDeleteTakesOnlyItsRow() {
		// A kitchen subfolder is named under the temporary root, so the test never touches
		// external storage.
		FavoritesDataBase db = new FavoritesDataBase(folder.getRoot() + "/kitchen", "newfavorites.db");
		// Runs before any insert.
		db.InitApplication();
		for (String title : new String[] {"A", "B", "C"})
			insert(db, title);
		// Removes B, which had ID 1. A and C keep IDs 0 and 2.
		db.DeleteFavoritesItem(1);
		// Two rows remain, but the new ID is 3, one above the largest ID of 2. Reusing the count
		// of 2 would clash with C. The apostrophe in the title also has to survive the insert.
		insert(db, "D's");
		assertEquals("0 A, 2 C, 3 D's", list(db));
		// Only C is removed, which shows that no two rows share the ID 2.
		db.DeleteFavoritesItem(2);
		assertEquals("0 A, 3 D's", list(db));
	}

	private static void insert(FavoritesDataBase db, String title) {
		FavoritesList item = new FavoritesList();
		item.SetTitle(title);
		db.InsertCategoryTable(item);
	}

	private static String list(FavoritesDataBase db) {
		ArrayList<String> rows = new ArrayList<String>();
		for (FavoritesList item : db.SelectFavoritesTable())
			rows.add(item.GetID() + " " + item.GetTitle());
		// Rows are joined in the order SelectFavoritesTable returns them, which the expected
		// strings take to be ascending ID.
		return String.join(", ", rows);
	}
}
