-- Tables of the shipped database (R.string.name_db), one file per language; scripts/android-res.sh
-- runs this and the language's rows (en.sql, ru.sql) through sqlite3. The code reads rows with
-- SELECT * and column indexes, so the column order matters. user_version is BeerDBHelper.DB_VERSION.
PRAGMA user_version = 10;

-- Reference tables, edited on the Ingredients screen. Colours in EBC, extract and shares in %.
CREATE TABLE grain (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,Name TEXT,Color REAL,Extract REAL,Percent REAL);
CREATE TABLE hop (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,Name TEXT,Type TEXT,Alfa REAL);
CREATE TABLE yeast (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,name TEXT,type TEXT,form TEXT,atten INTEGER);
CREATE TABLE fermentables (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,name TEXT,color REAL,extract REAL,percent REAL,fermentable TEXT,type TEXT);
CREATE TABLE otherIngredient (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,name TEXT);

-- Saved recipes and their lines (id_recipe is recipe._id).
CREATE TABLE recipe (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,name TEXT,volume REAL,effect REAL,time REAL,modul REAL,carbo INTEGER,carbo_spin_pos INTEGER,carbo_vol REAL,carbo_temp REAL,carbo_co2 REAL,sg TEXT,fg TEXT,alco TEXT,color REAL,IBU TEXT,intSRM INTEGER,dop_info TEXT);
CREATE TABLE recipe_grain (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,id_recipe INTEGER,grain_name TEXT,grain_massa REAL,grain_color REAL,grain_extract REAL,grain_percent REAL,grain_spin_pos INTEGER);
CREATE TABLE recipe_fermentable (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,id_recipe INTEGER,ferment_name TEXT,ferment_massa REAL,ferment_color REAL,ferment_extract REAL,ferment_percent REAL,ferment_spin_pos INTEGER,ferment_fermentable TEXT,ferment_type TEXT,ferment_boilTime INTEGER);
CREATE TABLE recipe_otherIngred (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,id_recipe INTEGER,name TEXT,massa REAL,spinPos INTEGER,boilTime INTEGER);
CREATE TABLE recipe_pause (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,id_recipe INTEGER,pause_name_pos INTEGER,pause_heat_pos INTEGER,pause_temp REAL,pause_time REAL);
CREATE TABLE recipe_hop (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,id_recipe INTEGER,hop_name TEXT,hop_time REAL,hop_massa REAL,hop_alfa REAL,hop_gran INTEGER,hop_spin_pos INTEGER);
CREATE TABLE recipe_yeast (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,id_recipe INTEGER,yeast_name TEXT,yeast_spin_pos INTEGER,yeast_temp REAL,yeast_atten REAL,yeast_type TEXT,yeast_forma TEXT);
