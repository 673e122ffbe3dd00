-- Stand-in tables used only by the stubs of the maker's libraries (stubs/).
CREATE TABLE IF NOT EXISTS stub_records (
  kind varchar(40) NOT NULL,
  id integer NOT NULL,
  data jsonb NOT NULL,
  PRIMARY KEY (kind, id)
);

CREATE TABLE IF NOT EXISTS sieau_parametres (
  parametre varchar(100) NOT NULL,
  module varchar(50) NOT NULL,
  valeur varchar(255),
  PRIMARY KEY (parametre, module)
);

CREATE TABLE IF NOT EXISTS stub_exploitation_installations (
  idexploitation integer NOT NULL,
  codeinstallation integer NOT NULL
);

CREATE TABLE IF NOT EXISTS stub_emissions_declarations (
  codeinstallation integer NOT NULL,
  annee integer,
  codeparametre varchar(20),
  fluxkgjour double precision
);
