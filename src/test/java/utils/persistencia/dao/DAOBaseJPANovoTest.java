/*
 * Integration tests of DAOBaseJPANovo through ProdutoDAO against the exemplo persistence unit.
 * Each test gets a fresh EntityManager, with three products saved and committed under a new
 * category. Setup then leaves a transaction open, which fechar commits if it is still active.
 * Queries are ANDed with a join filter on that category, so rows from other tests are not counted.
 * The prices 2.00, 7.50 and 25.90 give the fixed ascending order Agua, Suco, Bolo used throughout.
 */
package utils.persistencia.dao;

import static exemplo.Exemplo.nomes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.criteria.JoinType;
import javax.swing.SortOrder;

import org.javers.core.metamodel.object.CdoSnapshot;
import org.javers.repository.jql.QueryBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import exemplo.CategoriaDAO;
import exemplo.Categoria;
import exemplo.Categoria_;
import exemplo.Produto;
import exemplo.ProdutoDAO;
import exemplo.Produto_;
import utils.persistencia.filtros.FiltroBaseJPAAND;
import utils.persistencia.filtros.FiltroBaseJPABusca;
import utils.persistencia.filtros.FiltroBaseJPABuscaExataNumerica;
import utils.persistencia.filtros.FiltroBaseJPAINLista;
import utils.persistencia.filtros.FiltroBaseJPAJoin;
import utils.persistencia.filtros.FiltroBaseJPAOR;
import utils.persistencia.filtros.IFiltroBaseJPA;
import utils.persistencia.filtros.TipoComparacao;
import utils.persistencia.filtros.TipoFiltro;

public class DAOBaseJPANovoTest {

    /**
     * One random user for the whole class, checked against the Javers commit properties.
     */
    private static final String USUARIO = UUID.randomUUID().toString();
    /**
     * Built once for the class, while EntityManagers are created per test.
     */
    private static EntityManagerFactory emf;

    private EntityManager em;
    private ProdutoDAO dao;
    private Produto agua, suco, bolo;
    /**
     * One-element list holding the category join filter, passed as the filters argument.
     */
    private List<IFiltroBaseJPA<Produto>> naCategoria;

    @BeforeClass
    public static void criarUnidade() {
        emf = Persistence.createEntityManagerFactory("exemplo");
    }

    /** Three products in a category of their own, so the queries see only this test's rows. */
    @Before
    public void salvarProdutos() {
        em = emf.createEntityManager();
        dao = new ProdutoDAO(em);
        // A random suffix keeps each category name unique, so the starts-with join filter matches
        // only this test's category.
        Categoria categoria = new Categoria("categoria-" + UUID.randomUUID());
        agua = new Produto("Agua", new BigDecimal("2.00"), 50, categoria);
        suco = new Produto("Suco", new BigDecimal("7.50"), 10, categoria);
        bolo = new Produto("Bolo", new BigDecimal("25.90"), 3, categoria);
        naCategoria = Arrays.asList(new FiltroBaseJPAJoin<>(categoria.getDisplay(), Produto_.categoria, Categoria_.nome, TipoFiltro.COMECANDOCOM, JoinType.INNER));
        em.getTransaction().begin();
        new CategoriaDAO(em).salvar(categoria, USUARIO);
        for (Produto produto : Arrays.asList(agua, suco, bolo)) {
            dao.salvar(produto, USUARIO);
        }
        em.getTransaction().commit();
        // Left open so tests can write without beginning a transaction. Tests that need the data
        // committed commit it themselves.
        em.getTransaction().begin();
    }

    @After
    public void fechar() {
        // A test may already have committed, so commit only while the transaction is still active.
        if (em.getTransaction().isActive()) {
            em.getTransaction().commit();
        }
        em.close();
    }

    /**
     * Reads through a separate EntityManager so the result comes from the database, not this
     * test's persistence context. Gives null once the row is gone.
     */
    private Produto recarregar(Produto produto) {
        EntityManager outro = emf.createEntityManager();
        try {
            return new ProdutoDAO(outro).recuperarPorUuid(produto.getUuid());
        } finally {
            outro.close();
        }
    }

    private List<CdoSnapshot> snapshots(Produto produto) {
        // Snapshots of one product by uuid. As Javers returns them, index 0 is the newest.
        return dao.getJavers().findSnapshots(QueryBuilder.byInstanceId(produto.getUuid(), Produto.class).build());
    }

    private String listar(IFiltroBaseJPA<Produto> filtro) {
        // The category join comes first, then the filter under test. Sorting by price keeps the
        // names cheapest first.
        return nomes(dao.recuperarTodos("preco", SortOrder.ASCENDING, Arrays.asList(naCategoria.get(0), filtro)));
    }

    @Test
    public void salvarAtualizaSoOQueMudouEAudita() {
        // Commits the setup so the other EntityManager can see the saved rows.
        em.getTransaction().commit();
        // the instance saved above, changed and saved in another EntityManager, is merged
        EntityManager outro = emf.createEntityManager();
        ProdutoDAO outroDAO = new ProdutoDAO(outro);
        outro.getTransaction().begin();
        suco.setPreco(new BigDecimal("8.50"));
        outroDAO.salvar(suco, USUARIO);
        assertEquals(Long.valueOf(1), suco.getVersion());
        // A second save with no change leaves the version at 1 and adds no snapshot. That gives
        // two snapshots: the first save and the price change.
        outroDAO.salvar(suco, USUARIO);
        outro.getTransaction().commit();
        outro.close();

        assertEquals(Long.valueOf(1), suco.getVersion());
        // compareTo is used because BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal("8.50").compareTo(recarregar(suco).getPreco()));
        List<CdoSnapshot> snapshots = snapshots(suco);
        assertEquals(2, snapshots.size());
        // The user given to salvar is recorded as the usuarioUuid property of the newest commit.
        assertEquals(USUARIO, snapshots.get(0).getCommitMetadata().getProperties().get("usuarioUuid"));
    }

    @Test
    public void excluirRemoveEAuditaMesmoSemAuditoriaAnterior() {
        // Persisted straight through the EntityManager rather than salvar, so it has no snapshot
        // before excluir.
        Produto avulso = new Produto("Avulso", BigDecimal.ONE, 1, null);
        em.persist(avulso);
        // flush writes the insert to the database before excluir runs.
        em.flush();

        dao.excluir(suco.getUuid(), USUARIO);
        dao.excluir(avulso.getUuid(), USUARIO);
        em.getTransaction().commit();

        assertNull(recarregar(suco));
        assertNull(recarregar(avulso));
        assertEquals(2, snapshots(suco).size());
        assertTrue(snapshots(suco).get(0).isTerminal());
        // Even without an earlier snapshot, the delete leaves two snapshots, the newest one
        // terminal.
        assertEquals(2, snapshots(avulso).size());
        assertTrue(snapshots(avulso).get(0).isTerminal());
    }

    @Test
    public void recuperarPorUuidEUuids() {
        Produto carregado = recarregar(suco);
        assertEquals("Suco", carregado.getNome());
        // A freshly loaded entity reports no change.
        assertFalse(carregado.Changed());

        // IN on the uuid attribute from the ObjetoPersistenteNovo_ metamodel picks two of the
        // three products.
        assertEquals("Agua Bolo", nomes(dao.recuperarTodos("preco", SortOrder.ASCENDING, Arrays.asList(naCategoria.get(0),
                new FiltroBaseJPAINLista<>(Arrays.asList(agua.getUuid(), bolo.getUuid()), ObjetoPersistenteNovo_.uuid)))));
        assertEquals(2, dao.recuperarPorUuids(Arrays.asList(agua.getUuid(), bolo.getUuid())).size());
        // An empty uuid list gives an empty result, not an error.
        assertTrue(dao.recuperarPorUuids(Collections.<String>emptyList()).isEmpty());
    }

    @Test
    public void recuperarTodosOrdenadoEFiltrado() {
        assertEquals("Agua Suco Bolo", nomes(dao.recuperarTodos("preco", SortOrder.ASCENDING, naCategoria)));
        Map<String, SortOrder> ordenacoes = new HashMap<>();
        ordenacoes.put("preco", SortOrder.DESCENDING);
        // The map form with the same field descending reverses the order.
        assertEquals("Bolo Suco Agua", nomes(dao.recuperarTodos(ordenacoes, naCategoria)));

        // The starts-with match ignores case: lower-case "a" finds Agua.
        assertEquals("Agua", listar(new FiltroBaseJPABusca<>("a", "nome", TipoFiltro.COMECANDOCOM)));
        assertEquals("Bolo", listar(new FiltroBaseJPABusca<>("ol", "nome", TipoFiltro.CONTENDO)));
        assertEquals("Suco", listar(new FiltroBaseJPABusca<>("co", "nome", TipoFiltro.TERMINANDOCOM)));

        FiltroBaseJPABuscaExataNumerica<Produto> menor = new FiltroBaseJPABuscaExataNumerica<>(suco.getPreco(), Produto_.preco, TipoComparacao.MENORQUE);
        FiltroBaseJPABuscaExataNumerica<Produto> maior = new FiltroBaseJPABuscaExataNumerica<>(suco.getPreco(), Produto_.preco, TipoComparacao.MAIORQUE);
        assertEquals("Agua", listar(menor));
        assertEquals("Bolo", listar(maior));
        assertEquals("Suco", listar(new FiltroBaseJPABuscaExataNumerica<>(suco.getPreco(), Produto_.preco, TipoComparacao.EQUAL)));
        assertEquals("Agua Bolo", listar(new FiltroBaseJPAOR<>(menor, maior)));
        // No price is both below and above 7.50, so AND matches nothing and nomes gives "".
        assertEquals("", listar(new FiltroBaseJPAAND<>(menor, maior)));
    }

    @Test
    public void loadERowCountComBusca() {
        String[] colunas = {"nome"};
        // Arguments are first row, page size, sort field, order, search columns, search, column
        // filters and filters. Starting at 1 with size -1 skips the cheapest row and returns the
        // rest, so a negative size sets no limit.
        assertEquals("Suco Bolo", nomes(dao.load(1, -1, "preco", SortOrder.ASCENDING, colunas, null, null, naCategoria)));
        // Size 2 from row 0 keeps the two cheapest. The empty search string filters nothing.
        assertEquals("Agua Suco", nomes(dao.load(0, 2, "preco", SortOrder.ASCENDING, colunas, "", null, naCategoria)));

        // the search is ORed with filtroColunas and ANDed with the filters
        List<IFiltroBaseJPA<Produto>> filtroColunas = Arrays.asList(new FiltroBaseJPABuscaExataNumerica<>(agua.getPreco(), Produto_.preco, TipoComparacao.EQUAL));
        // "o" in nome matches Suco and Bolo. A negative first row and size return every match.
        assertEquals("Suco Bolo", nomes(dao.load(-1, -1, "preco", SortOrder.ASCENDING, colunas, "o", null, naCategoria)));
        Map<String, SortOrder> ordenacoes = new HashMap<>();
        ordenacoes.put("preco", SortOrder.DESCENDING);
        // The price-equals-2.00 column filter ORs Agua into the "o" search, and the map sort
        // orders by price descending.
        assertEquals("Bolo Suco Agua", nomes(dao.load(0, 10, ordenacoes, colunas, "o", filtroColunas, naCategoria)));
        assertEquals(2, dao.rowCount(colunas, "o", null, naCategoria));
        // The counts follow the same rules: 2 for the search alone, 3 with Agua ORed in.
        assertEquals(3, dao.rowCount(colunas, "o", filtroColunas, naCategoria));
    }

    @Test
    public void buscaEmColunasNumericasEDatas() {
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // preco is searched as text, so "25.9" finds Bolo at 25.90.
        assertEquals("Bolo", nomes(dao.load(0, 10, "preco", SortOrder.ASCENDING, new String[] {"nome", "preco"}, "25.9", null, naCategoria)));
        // Integer column quantidade: "50" finds only Agua.
        assertEquals("Agua", nomes(dao.load(0, 10, "preco", SortOrder.ASCENDING, new String[] {"quantidade"}, "50", null, naCategoria)));
        // createDate is searched in dd/MM/yyyy form, and all three rows were created in this run.
        assertEquals(3, dao.rowCount(new String[] {"createDate"}, hoje, null, naCategoria));
    }

    @Test
    public void rowNumberNaOrdemDeLoad() {
        // Zero-based positions matching a load with the same arguments: Bolo is third ascending
        // and first descending.
        assertEquals(2, dao.rowNumber(bolo.getUuid(), "preco", Produto_.preco, bolo.getPreco(), SortOrder.ASCENDING, null, null, null, naCategoria));
        assertEquals(0, dao.rowNumber(bolo.getUuid(), "preco", Produto_.preco, bolo.getPreco(), SortOrder.DESCENDING, null, null, null, naCategoria));
        // With the "o" search only Suco and Bolo remain, so Bolo sits at 1.
        assertEquals(1, dao.rowNumber(bolo.getUuid(), "preco", Produto_.preco, bolo.getPreco(), SortOrder.ASCENDING, new String[] {"nome"}, "o", null, naCategoria));

        // created last with bolo's price and a lower uuid, so load puts it after bolo
        Produto torta = new Produto("Torta", bolo.getPreco(), 1, bolo.getCategoria());
        // "-" sorts before any hex digit, which gives torta the lower uuid.
        torta.setUuid("-" + torta.getUuid());
        // Saved in the transaction setup left open. The queries that follow, in the same
        // EntityManager, include it.
        dao.salvar(torta, USUARIO);
        assertEquals("Agua Suco Bolo Torta", nomes(dao.load(-1, -1, "preco", SortOrder.ASCENDING, null, null, null, naCategoria)));
        // For equal prices rowNumber agrees with load and puts Torta at 3.
        assertEquals(3, dao.rowNumber(torta.getUuid(), "preco", Produto_.preco, torta.getPreco(), SortOrder.ASCENDING, null, null, null, naCategoria));
        // With no sort field, attribute, value or order, the position is still 3.
        assertEquals(3, dao.rowNumber(torta.getUuid(), null, null, null, null, null, null, null, naCategoria));
    }

    @Test
    public void sumESumRowNumber() {
        // 2.00 + 7.50 + 25.90 = 35.40.
        assertEquals(0, new BigDecimal("35.40").compareTo(dao.sum(null, null, null, naCategoria, Produto_.preco)));
        // Sums preco over the rows ahead of Bolo in ascending price order: 2.00 + 7.50 = 9.50,
        // with Bolo itself left out.
        assertEquals(0, new BigDecimal("9.50").compareTo(dao.sumRowNumber(bolo.getUuid(), "preco", Produto_.preco, bolo.getPreco(), SortOrder.ASCENDING, null, null, null, naCategoria, Produto_.preco)));
    }

    @Test
    public void recuperarUuidsPorFiltro() {
        // Searching suco's uuid over nome and uuid returns only suco's uuid.
        assertEquals(Arrays.asList(suco.getUuid()), dao.recuperarUuidsPorFiltro(suco.getUuid(), Arrays.asList("nome", "uuid")));
    }

}
