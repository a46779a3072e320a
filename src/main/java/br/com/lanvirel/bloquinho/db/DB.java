/*
 * Holds one writable SQLite handle, taken from DBCore when the object is built, and runs every
 * operation through it: raw statements, raw and structured queries, a read of one configuration
 * column, a demo data load and a wipe of the main tables. All methods share that single handle, so
 * callers build a DB, make their calls, then call Fechar last. After Fechar, further calls use a
 * closed database. rodaSQL, abreRAWSQL and getConfig catch such errors and log them, while abreSQL
 * and LimparTodosDados let them reach the caller. The demo load runs inside one transaction and
 * the wipe does not.
 */
package br.com.lanvirel.bloquinho.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Thin wrapper around one open database. Error handling differs by method, so callers must know
 * which methods report failure by exception and which only log it.
 */
public class DB {
	/**
	 * The single connection every method uses. It is opened in the constructor and closed only by
	 * Fechar, and it is never reopened.
	 */
	private SQLiteDatabase db;

	public DB(Context context) {
		// Only the database returned here is kept. The DBCore instance is dropped once the
		// writable handle has been obtained.
		DBCore auxdb = new DBCore(context);
		db = auxdb.getWritableDatabase();
	}

	/**
	 * Closes the shared handle. Later calls on this instance then hit a closed SQLiteDatabase,
	 * which Android reports with an IllegalStateException. That exception is logged by the
	 * catching methods and thrown by abreSQL and LimparTodosDados.
	 */
	public void Fechar() {
		Log.i("DB", "FECHANDO");
		db.close();
	}

	/**
	 * Returns the version DBCore creates; it does not read the schema version from the open
	 * database.
	 */
	public int GetVersaoBD() {
		return DBCore.VERSAO_BD;
	}

	/**
	 * Runs one statement that returns no rows. Any exception is logged with the statement and its
	 * message and is not rethrown, so the caller cannot tell whether the statement took effect.
	 * Values must already be embedded in the string, because no bind arguments are accepted.
	 */
	public void rodaSQL(String sql) {
		Log.i("rodaSQL", sql);
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("DB", "impossível executar sql: " + sql + " - Motivo: " + e.getMessage());
		}
	}

	/**
	 * Runs a query with no bind arguments and hands the cursor to the caller, who must close it.
	 * On any error the failure is logged and null is returned, so callers must check for null
	 * before using the result.
	 */
	public Cursor abreRAWSQL(String sql) {
		Log.i("ABRERAW", sql);
		// Starts as null so a failed rawQuery leaves null as the return value instead of throwing.
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("DB", "impossível abrir sql: " + sql + " - Motivo: " + e.getMessage());
		}
		return cursor;
	}

	/**
	 * Structured query through SQLiteDatabase.query. A null argument means that part is omitted:
	 * all columns, no filter, no grouping or default order. The limit is always null, so every
	 * matching row is returned. Errors are not caught here, and the caller owns and must close the
	 * returned cursor.
	 */
	public Cursor abreSQL(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy,
				null);
		return cursor;
	}

	/**
	 * Reads one column of the configuration row with idconfig 1 and returns it as text. The result
	 * is an empty string when the row is absent, the column name is unknown, the stored value is
	 * null or the query fails. A stored empty value therefore looks the same as a failure.
	 */
	public String getConfig(String nomecampo) {
		Log.i("getConfig", nomecampo);
		// Default returned on every failure path, because the assignment below is skipped when
		// anything in the try throws.
		String campo = "";
		// The cursor is closed when the try ends, on success or error.
		try (Cursor cursor = db.rawQuery("select * from tbconfig where idconfig=1", null)) {
			// The boolean result is ignored. With no row having idconfig 1, the cursor stays
			// before the first row, the read below throws, and the catch leaves the field empty.
			cursor.moveToFirst();
			// getColumnIndex gives -1 for a name not in tbconfig, which makes getString throw. A
			// null column value makes getString return null, so the toString call throws instead.
			// Both cases are caught, and the method returns an empty string.
			campo = cursor.getString(cursor.getColumnIndex(nomecampo)).toString();
			Log.i("Valor", campo);
		} catch (Exception e) {
			Log.e("DB", "Falha ao ler valor de " + nomecampo + " - Motivo: " + e.getMessage());
		}
		return campo;
	}

	/**
	 * Replaces payment methods, products, clients and client phones with a fixed demo set, then
	 * flags the configuration as a demonstration. It runs in one transaction: if any statement
	 * fails, the rest are skipped and every change is rolled back. Only the failing SQL is logged.
	 */
	public void insereDadosDemo() {
		// Kept outside the try and overwritten before each statement, so the catch can log exactly
		// which statement failed.
		String sql = "";
		// Everything up to setTransactionSuccessful belongs to one transaction, so a partial demo
		// load is never left behind.
		db.beginTransaction();
		try {

			// The deletes come first so the fixed ids inserted below do not collide with existing
			// rows. tbgrupoproduto is not cleared here, so running this twice makes the group
			// inserts below fail if idgrupoproduto is unique. That failure rolls back the whole
			// load, products included.
			sql = "delete from tbformapagamento";
			db.execSQL(sql);

			sql = "delete from tbproduto";
			db.execSQL(sql);

			sql = "delete from tbcliente";
			db.execSQL(sql);

			sql = "delete from tbclientetelefone";
			db.execSQL(sql);

			// Payment methods get fixed ids 1 to 4. They can be fixed because the table was
			// emptied just above.
			sql = "insert into tbformapagamento (idformapagamento, nomeformapagamento) values (1,'A VISTA')";
			db.execSQL(sql);

			sql = "insert into tbformapagamento (idformapagamento, nomeformapagamento) values (2,'30 dias')";
			db.execSQL(sql);

			sql = "insert into tbformapagamento (idformapagamento, nomeformapagamento) values (3,'30 + 60 dias')";
			db.execSQL(sql);

			sql = "insert into tbformapagamento (idformapagamento, nomeformapagamento) values (4,'30 + 60 + 90 dias')";
			db.execSQL(sql);

			// All demo products are active and in group 1, with an empty apresentacao. Prices
			// follow one pattern: precopromocao equals precovenda, and precominimo is 90 percent
			// of it. For example, 8.000 gives 7.200 and 10.500 gives 9.450. Several rows carry
			// 0.000 in all three prices.
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (3,'AGUA SEM GAS GARRAFA 12X500ML','S','',1,'N',8.000,7.200,8.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (4,'AMASSYXUP CHOCOLATE C/ 50UN','S','',1,'N',10.500,9.450,10.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (5,'AMASSYXUP MORANGO C/ 50UN','S','',1,'N',10.500,9.450,10.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (6,'AMEDOIM CARTELADO C/ CASCA C/ 20UN','S','',1,'N',9.000,8.100,9.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (7,'AMEDOIM CARTELADO S/CASCA  C/20UN','S','',1,'N',9.000,8.100,9.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (8,'BALA AZEDINHO DURA MORANGO','S','',1,'N',6.000,5.400,6.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (9,'BALA AZEDINHO MASTIGAVEL MORANGO','S','',1,'N',5.000,4.500,5.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (10,'BALA BUTER TOFFE AO LEITE','S','',1,'N',10.500,9.450,10.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (11,'BALA BUTTER TOFEE CHOCOLATE 750GRS','S','',1,'N',10.500,9.450,10.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (12,'BALA BUTTER TOFEE MARACUJA 750GRS','S','',1,'N',10.500,9.450,10.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (16,'BALA CHITA ABACAXI','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (17,'BALA CHITA SORTIDA','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			// A product with every price at zero. The same zero pattern repeats for several later
			// rows.
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (18,'BALA DADINHO DE POTE C/160UN','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (19,'BALA DADINHO ORIGINAL 900 G','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (20,'BALA DADINHO PACOTE ORIGINAL 600G','S','',1,'N',10.000,9.000,10.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (21,'BALA DE CARAMELO','S','',1,'S',6.500,5.850,6.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (24,'BALA DE COCO 400G','S','',1,'S',5.200,4.680,5.200)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (25,'BALA DE COCO 700G','S','',1,'N',6.500,5.850,6.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (26,'BALA DE COCO PCT 1KG','S','',1,'N',8.250,7.425,8.250)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (28,'BALA DE GOMA 1/2','S','',1,'N',4.000,3.600,4.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (29,'BALA DE GOMA 1KG','S','',1,'N',8.000,7.200,8.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (30,'BALA DE GOMA 700GRS DORI','S','',1,'N',7.000,6.300,7.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (31,'BALA DE GOMA DE TUBO','S','',1,'N',8.500,7.650,8.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (32,'BALA DROPS AZEDINHO MORANGO C/21UN','S','',1,'N',9.000,8.100,9.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (33,'BALA DROPS AZEDINHO TANGERINA C/21UN','S','',1,'N',9.000,8.100,9.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (34,'BALA DROPS AZEDINHO UVA C/21UN','S','',1,'N',9.000,8.100,9.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (35,'BALA DROPS FREEGELLS AZEDINHO C/12 MACA VERDE','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (36,'BALA DROPS FREEGELLS AZEDINHO C/12UN LARANJA','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (37,'BALA DROPS FREEGELLS AZEDINHO C/12UN MORANGO','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (38,'BALA DROPS FREEGELLS AZEDINHO C/12UN UVA','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (39,'BALA DROPS FREGELLS BARBIE C/ 12UN','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (40,'BALA DROPS FREEGELLS CEREJA 12X35G','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (42,'BALA DROPS FREEGELLS EUCALIPTO 14X30G','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (44,'BALA DROPS FREEGELLS MELANCIA','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (46,'BALA DROPS FREEGELLS MENTA 12X35G','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (49,'BALA DROPS FREEGELLS MORANGO CHOC 12X39','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (52,'BALA DROPS FREEGELLS UVA VERDE 12X35G','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (53,'BALA ICEKISS ORIGINAL CEREJA 600G','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (54,'BALA ICEKISS ORIGINAL EUCALIPTO 600G','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (55,'BALA ICEKISS ORIGINAL EXTRA FORTE 600G','S','',1,'S',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (56,'BALA ICEKISS ORIGINAL MELAO 600G','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (57,'BALA ICEKISS ORIGINAL MORANGO 600G','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (58,'BALA ICEKISS ORIGINAL MORANGO C/ CHANTILY 600G','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (59,'BALA ICEKISS ORIGINAL TENTACAO 600G','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (60,'BALA ICEKISS ORIGINAL TUTTI-FRUTI 600G','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (61,'BALA LUA CHEIA CHANTILY','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (62,'BALA LUA CHEIA FRUTAS','S','',1,'N',0.000,0.000,0.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (63,'BALA MINI AZEDINHA','S','',1,'N',9.750,8.775,9.750)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (64,'BALA MINI VITA C','S','',1,'N',8.000,7.200,8.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (65,'BALA SANTA RITA ABACAXI','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (66,'BALA SANTA RITA AMEDOIN','S','',1,'S',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (68,'BALA SANTA RITA CAFE','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (69,'BALA SANTA RITA CANELA','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (70,'BALA SANTA RITA CEREJA','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (71,'BALA SANTA RITA CESTINHA DE MORANGO','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (72,'BALA SANTA RITA DE CHICLETE TUTTI-FRUTTI','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (74,'BALA SANTA RITA HORTELA','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (76,'BALA SANTA RITA KISSME RECHEADA','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (77,'BALA SANTA RITA KISSME SORTIDA','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (78,'BALA SANTA RITA MACA VERDE','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (79,'BALA SANTA RITA MACIA SORTIDA','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (81,'BALA SANTA RITA MENTA MASTIGAVEL','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (82,'BALA SANTA RITA MORANGO','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (83,'BALA SANTA RITA TOFFE SORTIDA','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (84,'BALA SANTA RITA YOGURTE','S','',1,'N',4.500,4.050,4.500)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (85,'BALA TRI PECCIN MASTIGAVEL MORANGO','S','',1,'N',8.450,7.605,8.450)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (86,'BALAO SAO ROQUE AMARELO CITRINO','S','',1,'N',6.000,5.400,6.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (87,'BALAO SAO ROQUE AMARELO SOL','S','',1,'N',6.000,5.400,6.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (88,'BALAO SAO ROQUE AZUL COBALTO','S','',1,'S',6.000,5.400,6.000)";
			db.execSQL(sql);
			sql = "insert into tbproduto (idproduto, nomeproduto, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (89,'BALAO SAO ROQUE AZUL OCEANO','S','',1,'N',6.000,5.400,6.000)";
			db.execSQL(sql);
			// The only insert that names codigobarras. The other products leave that column to its
			// table default.
			sql = "insert into tbproduto (idproduto, nomeproduto, codigobarras, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precovenda) values (90,'CADERNO SULAMERICANA','7896934401630','S','',1,'N',6.000,5.400,6.000)";
			db.execSQL(sql);
			// Runs after all product inserts, so it touches only the demo rows flagged 'S' (ids
			// 21, 24, 55, 66 and 88). For id 21, precopromocao drops from 6.500 to its minimum
			// 5.850. For id 24, it drops from 5.200 to 4.680.
			sql = "UPDATE tbproduto set precopromocao = precominimo where empromocao = 'S'";
			db.execSQL(sql);
			
			
			
			// Only group 1 is referenced by the demo products. Groups 2 to 5 are created with no
			// products in them.
			sql = "insert into tbgrupoproduto (idgrupoproduto, nomegrupoproduto) values (1,'Bombom')";
			db.execSQL(sql);
			
			sql = "insert into tbgrupoproduto (idgrupoproduto, nomegrupoproduto) values (2,'Chicletes')";
			db.execSQL(sql);
			
			sql = "insert into tbgrupoproduto (idgrupoproduto, nomegrupoproduto) values (3,'Perfumes')";
			db.execSQL(sql);
			
			sql = "insert into tbgrupoproduto (idgrupoproduto, nomegrupoproduto) values (4,'Bolachas')";
			db.execSQL(sql);
			
			sql = "insert into tbgrupoproduto (idgrupoproduto, nomegrupoproduto) values (5,'Sacolas')";
			db.execSQL(sql);
			
			
			// Only client 1 fills cnpj and responsavel. Clients 2 to 7 leave those columns to
			// their defaults.
			sql = "insert into tbcliente (idcliente,nomecliente, ativo, endereco, bairro, cidade, obs, cnpj, responsavel) values (1,'Roberto Mendes Lima', 'S', 'Rua Exemplo Um, 100', 'Sinara', 'Boa Esperança/MG', '','0123456789-00','Roberto')";
			db.execSQL(sql);
			
			sql = "insert into tbcliente (idcliente,nomecliente, ativo, endereco, bairro, cidade, obs) values (2,'Paulo Ferreira', 'S', 'Rua Exemplo Dois, 200', 'Sinara', 'Varginha/MG', '')";
			db.execSQL(sql);
		
			sql = "insert into tbcliente (idcliente,nomecliente, ativo, endereco, bairro, cidade, obs) values (3,'Juliana Costa', 'S', 'Rua Exemplo Tres, 300', 'Sinara', 'Santana da Vargem/MG', '')";
			db.execSQL(sql);
			
			sql = "insert into tbcliente (idcliente,nomecliente, ativo, endereco, bairro, cidade, obs) values (4,'Fernanda Rocha', 'S', 'Av. Exemplo Quatro, 400', 'Centro', 'Três Pontas/MG', '')";
			db.execSQL(sql);
			
			sql = "insert into tbcliente (idcliente,nomecliente, ativo, endereco, bairro, cidade, obs) values (5,'Helena Martins', 'S', 'Rua Exemplo Cinco, 500', 'Centro', 'Boa Esperança/MG', '')";
			db.execSQL(sql);
			
			sql = "insert into tbcliente (idcliente,nomecliente, ativo, endereco, bairro, cidade, obs) values (6,'Gustavo Ribeiro', 'S', 'Rua Exemplo Seis, 600', 'Magnolias', 'Boa Esperança/MG', '')";
			db.execSQL(sql);
			
			sql = "insert into tbcliente (idcliente,nomecliente, ativo, endereco, bairro, cidade, obs) values (7,'Patricia Nunes', 'S', 'Rua Exemplo Sete, 700', 'Nova Era', 'Boa Esperança/MG', '')";
			db.execSQL(sql);
			
			// All three demo phones belong to client 4, each written in a different format. Phone
			// numbers are stored as free text with no normalisation, and the other six clients get
			// no phone rows.
			sql = "insert into tbclientetelefone (idcliente,telefone, obs) values (4,'55550100','')";
			db.execSQL(sql);
			
			sql = "insert into tbclientetelefone (idcliente,telefone, obs) values (4,'035-5555 0100','')";
			db.execSQL(sql);
			
			sql = "insert into tbclientetelefone (idcliente,telefone, obs) values (4,'0313555550100','')";
			db.execSQL(sql);
			
			//SETA CONFIG PRA MOSTRAR DEMONSTRACAO
			sql = "UPDATE tbconfig set emdemonstracao = 'S' ";
			// Updates every tbconfig row, not only the idconfig 1 row that getConfig reads. If
			// tbconfig is empty, nothing is flagged, yet the transaction still commits.
			db.execSQL(sql);
			// Must stay the last step in the try. Any exception above jumps past it, so
			// endTransaction then rolls everything back.
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			// The exception is swallowed, and the caller gets no signal that the demo load failed.
			// Only the failing statement is logged, under the tag DBCore rather than DB, so search
			// the logs by that tag.
			Log.e("DBCore", "FALHA AO EXECUTAR: " + sql);
		} finally {
			// Commits if setTransactionSuccessful was reached and rolls back otherwise. It runs in
			// finally, so the transaction is always ended even when an exception occurs.
			db.endTransaction();
		}

	}
	
    /**
     * Empties six tables with no transaction and no catch. Each delete commits on its own, so a
     * failure partway through leaves the earlier tables empty and throws to the caller.
     * tbclientetelefone and tbconfig are not cleared, so phone rows remain after their clients are
     * deleted.
     */
    public void LimparTodosDados()
    {
		db.execSQL("delete from tbproduto");
		// Orders are cleared before their item rows. Nothing here wraps the two deletes together,
		// so an error between them can leave items without an order.
		db.execSQL("delete from tbpedido");
		db.execSQL("delete from tbpedidoitens");
		db.execSQL("delete from tbcliente");
		db.execSQL("delete from tbformapagamento");
		db.execSQL("delete from tbgrupoproduto");
    }

}
