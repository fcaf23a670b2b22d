-- Reference rows of the English database. Hop and yeast types and forms are the entries of the
-- add dialogs' spinners (res/values/arrays.xml); fermentables.fermentable and .type are the
-- strings yes/no and sugar/extract/fruit of res/values/strings.xml.
INSERT INTO grain (Name, Color, Extract, Percent) VALUES
  ('Pilsner malt', 3.5, 81, 100),
  ('Pale ale malt', 6, 80, 100),
  ('Vienna malt', 8, 80, 100),
  ('Munich malt', 15, 80, 100),
  ('Wheat malt', 4, 83, 70),
  ('Caramel malt 150', 150, 75, 20),
  ('Chocolate malt', 900, 70, 7),
  ('Roasted barley', 1300, 70, 10);

INSERT INTO hop (Name, Type, Alfa) VALUES
  ('Cascade', 'Aroma', 5.5),
  ('Citra', 'Aroma', 12),
  ('Columbus', 'Bittering', 15),
  ('Hallertauer Mittelfrueh', 'Aroma', 4),
  ('Magnum', 'Bittering', 13),
  ('Northern Brewer', 'Dual purpose', 8.5),
  ('Saaz', 'Aroma', 3.5);

INSERT INTO yeast (name, type, form, atten) VALUES
  ('Safale US-05', 'Ale', 'Dry', 81),
  ('Safale S-04', 'Ale', 'Dry', 75),
  ('Safbrew WB-06', 'Wheat', 'Dry', 86),
  ('Saflager W-34/70', 'Lager', 'Dry', 82),
  ('Wyeast 1056 American Ale', 'Ale', 'Liquid', 75),
  ('WLP830 German Lager', 'Lager', 'Liquid', 76);

INSERT INTO fermentables (name, color, extract, percent, fermentable, type) VALUES
  ('Table sugar', 0, 100, 10, 'Yes', 'Sugar'),
  ('Dextrose', 0, 92, 20, 'Yes', 'Sugar'),
  ('Honey', 2, 75, 25, 'Yes', 'Sugar'),
  ('Lactose', 0, 76, 10, 'No', 'Sugar'),
  ('Light dry malt extract', 8, 95, 100, 'Yes', 'Extract'),
  ('Light liquid malt extract', 8, 78, 100, 'Yes', 'Extract'),
  ('Cherries', 10, 12, 20, 'Yes', 'Fruit'),
  ('Raspberries', 10, 9, 20, 'Yes', 'Fruit');

INSERT INTO otherIngredient (name) VALUES
  ('Irish moss'),
  ('Coriander seed'),
  ('Orange peel'),
  ('Gypsum'),
  ('Calcium chloride'),
  ('Lactic acid');
