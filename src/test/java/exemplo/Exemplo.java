/*
 * Runs against the exemplo persistence unit, the same one the tests use. One EntityManager serves
 * both DAOs. Each write is wrapped in its own transaction, and the reads run outside one. A random
 * UUID string is passed as the user to every save and delete.
 */
package exemplo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.criteria.JoinType;
import javax.swing.SortOrder;

import org.javers.repository.jql.QueryBuilder;

import utils.persistencia.filtros.FiltroBaseJPAJoin;
import utils.persistencia.filtros.IFiltroBaseJPA;
import utils.persistencia.filtros.TipoFiltro;

/**
 * Uses the library as a caller does: saves, changes, lists, pages, sums, deletes and reads the
 * audit of a few products.
 */
public class Exemplo {

    public static void main(String[] args) {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("exemplo");
        EntityManager em = emf.createEntityManager();
        CategoriaDAO categoriaDAO = new CategoriaDAO(em);
        ProdutoDAO produtoDAO = new ProdutoDAO(em);
        String usuario = UUID.randomUUID().toString();

        em.getTransaction().begin();
        Categoria bebidas = new Categoria("Bebidas");
        Categoria doces = new Categoria("Doces");
        // Categories are saved before the products that reference them, since Produto declares no
        // cascade.
        categoriaDAO.salvar(bebidas, usuario);
        categoriaDAO.salvar(doces, usuario);
        Produto suco = new Produto("Suco", new BigDecimal("7.50"), 10, bebidas);
        Produto agua = new Produto("Agua", new BigDecimal("2.00"), 50, bebidas);
        Produto bolo = new Produto("Bolo", new BigDecimal("25.90"), 3, doces);
        for (Produto produto : Arrays.asList(suco, agua, bolo)) {
            produtoDAO.salvar(produto, usuario);
        }
        em.getTransaction().commit();

        suco.setPreco(new BigDecimal("8.50"));
        System.out.println("Suco mudou: " + suco.Changed());
        em.getTransaction().begin();
        produtoDAO.salvar(suco, usuario);
        em.getTransaction().commit();
        System.out.println("Versão do suco: " + suco.getVersion());

        // A null filter list reads every product, sorted by the preco attribute ascending.
        System.out.println("Por preço: " + nomes(produtoDAO.recuperarTodos("preco", SortOrder.ASCENDING, null)));
        // Joins categoria and keeps products whose category name starts with Bebidas, here Agua
        // and Suco.
        List<IFiltroBaseJPA<Produto>> filtros = Arrays.asList(new FiltroBaseJPAJoin<>("Bebidas", Produto_.categoria, Categoria_.nome, TipoFiltro.COMECANDOCOM, JoinType.INNER));
        System.out.println("Bebidas: " + nomes(produtoDAO.recuperarTodos("nome", SortOrder.ASCENDING, filtros)));

        String[] colunas = {"nome", "preco"};
        // Page from row 0 of at most 10 rows, searching "o" in the nome and preco columns. The two
        // nulls are the column filters and the filters.
        System.out.println("Página com 'o' em nome ou preço: " + nomes(produtoDAO.load(0, 10, "nome", SortOrder.ASCENDING, colunas, "o", null, null)));
        // Numeric columns are searched as text too, so ".50" can reach Suco's new price 8.50.
        System.out.println("Página com '.50' em nome ou preço: " + nomes(produtoDAO.load(0, 10, "nome", SortOrder.ASCENDING, colunas, ".50", null, null)));
        // Counts every row the same search matches, with no paging.
        System.out.println("Total com 'o': " + produtoDAO.rowCount(colunas, "o", null, null));
        // Zero-based position suco would have in a load sorted by preco ascending. The sort value
        // is passed along with the field name and its metamodel attribute.
        System.out.println("Posição do suco por preço: " + produtoDAO.rowNumber(suco.getUuid(), "preco", Produto_.preco, suco.getPreco(), SortOrder.ASCENDING, null, null, null, null));
        // Sums preco over all products, with no search, column filter or filter.
        System.out.println("Soma dos preços: " + produtoDAO.sum(null, null, null, null, Produto_.preco));

        em.getTransaction().begin();
        // Deleted by uuid inside a transaction, like the saves.
        produtoDAO.excluir(bolo.getUuid(), usuario);
        em.getTransaction().commit();
        System.out.println("Depois de excluir o bolo: " + nomes(produtoDAO.recuperarTodos("nome", SortOrder.ASCENDING, null)));
        // Javers snapshots are looked up with the product's uuid as instance id.
        System.out.println("Snapshots do suco: " + produtoDAO.getJavers().findSnapshots(QueryBuilder.byInstanceId(suco.getUuid(), Produto.class).build()).size());

        em.close();
        emf.close();
    }

    /**
     * Joins product names with single spaces. An empty list gives an empty string, which the tests
     * compare against.
     */
    public static String nomes(List<Produto> produtos) {
        StringBuilder nomes = new StringBuilder();
        for (Produto produto : produtos) {
            nomes.append(produto.getNome()).append(' ');
        }
        return nomes.toString().trim();
    }
}
