-- Reference rows of the Russian database. Hop and yeast types and forms are the entries of the
-- add dialogs' spinners (res/values-ru/arrays.xml); fermentables.fermentable and .type are the
-- strings yes/no and sugar/extract/fruit of res/values-ru/strings.xml.
INSERT INTO grain (Name, Color, Extract, Percent) VALUES
  ('Пильзенский солод', 3.5, 81, 100),
  ('Солод светлый эль', 6, 80, 100),
  ('Венский солод', 8, 80, 100),
  ('Мюнхенский солод', 15, 80, 100),
  ('Пшеничный солод', 4, 83, 70),
  ('Карамельный солод 150', 150, 75, 20),
  ('Шоколадный солод', 900, 70, 7),
  ('Жжёный ячмень', 1300, 70, 10);

INSERT INTO hop (Name, Type, Alfa) VALUES
  ('Каскад', 'Ароматный', 5.5),
  ('Цитра', 'Ароматный', 12),
  ('Коламбус', 'Горький', 15),
  ('Халлертау Миттельфрю', 'Ароматный', 4),
  ('Магнум', 'Горький', 13),
  ('Нортерн Брюэр', 'Универсальный', 8.5),
  ('Жатецкий', 'Ароматный', 3.5);

INSERT INTO yeast (name, type, form, atten) VALUES
  ('Safale US-05', 'Эль', 'Сухие', 81),
  ('Safale S-04', 'Эль', 'Сухие', 75),
  ('Safbrew WB-06', 'Пшеничные', 'Сухие', 86),
  ('Saflager W-34/70', 'Лагер', 'Сухие', 82),
  ('Wyeast 1056 American Ale', 'Эль', 'Жидкие', 75),
  ('WLP830 German Lager', 'Лагер', 'Жидкие', 76);

INSERT INTO fermentables (name, color, extract, percent, fermentable, type) VALUES
  ('Сахар белый', 0, 100, 10, 'Да', 'Сахар'),
  ('Декстроза', 0, 92, 20, 'Да', 'Сахар'),
  ('Мёд', 2, 75, 25, 'Да', 'Сахар'),
  ('Лактоза', 0, 76, 10, 'Нет', 'Сахар'),
  ('Сухой светлый солодовый экстракт', 8, 95, 100, 'Да', 'Экстракт'),
  ('Жидкий светлый солодовый экстракт', 8, 78, 100, 'Да', 'Экстракт'),
  ('Вишня', 10, 12, 20, 'Да', 'Фрукты'),
  ('Малина', 10, 9, 20, 'Да', 'Фрукты');

INSERT INTO otherIngredient (name) VALUES
  ('Ирландский мох'),
  ('Семена кориандра'),
  ('Апельсиновая цедра'),
  ('Гипс'),
  ('Хлорид кальция'),
  ('Молочная кислота');
